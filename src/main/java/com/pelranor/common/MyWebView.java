/*
 * Full-screen dialog that shows web pages in a WebView, with a title, a back button and a close
 * button. onCreate, which runs when the dialog is first shown, looks up the views and builds
 * handlerMsg; LoadURL needs those views and must come after it. Page and JavaScript callbacks
 * don't touch the spinner or alerts directly: they post to handlerMsg on the main looper, where
 * what 1 shows the spinner, 2 hides it and 3 shows an alert with msg.obj as text. The close button
 * doesn't dismiss the dialog; it posts AndroidApi.WEB_VIEW_QUIT_MSG to AndroidApi.handlerMsg.
 */
package com.pelranor.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelranor.mj.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MyWebView extends Dialog {

	private WebView webView;
	private Button btnReturn;
	private Button btnClose;
	public ProgressBar proBar = null;

	public String strNeedRotate = "";

	private Cocos2dxActivity mainActivity = null;

	public Handler handlerMsg = null;

	/**
	 * The context is cast to Cocos2dxActivity, so any other context throws ClassCastException
	 * here.
	 */
	public MyWebView(Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		mainActivity = (Cocos2dxActivity) context;
	}

	/**
	 * Clearing history first means the back button can't return to pages from an earlier LoadURL.
	 */
	public void LoadURL(String strURL, String strTitle, String strNeedRotate) {
		this.strNeedRotate = strNeedRotate;

		TextView textView = findViewById(R.id.title);
		textView.setText(strTitle);

		webView.clearHistory();
		webView.loadUrl(strURL);

		System.out.println("MyWebView  " + strURL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		TextView title = findViewById(R.id.title);
		title.setText("");
		proBar = findViewById(R.id.loadingbar);
		proBar.setVisibility(View.GONE);

		// Bound to the main looper so messages from WebView callbacks always run on the UI thread.
		handlerMsg = new Handler(getContext().getMainLooper()) {

			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					proBar.setVisibility(View.VISIBLE);
				} else if (msg.what == 2) {
					proBar.setVisibility(View.GONE);
				} else if (msg.what == 3) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mainActivity);
					builder.setTitle("提示").setMessage((String) msg.obj)
							.setPositiveButton("确定", null).create().show();
				}
			}
		};

		this.btnReturn = findViewById(R.id.btnReturn);
		this.btnReturn.setBackgroundResource(R.drawable.ad_btn_return_0);
		// Stays hidden until onPageFinished finds history to go back to.
		this.btnReturn.setVisibility(View.INVISIBLE);
		// Shows the pressed image on touch down only when there is history; on release it
		// navigates back. Returning false leaves the event unconsumed.
		btnReturn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (webView.canGoBack()) {
						btnReturn
								.setBackgroundResource(R.drawable.ad_btn_return_1);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					if (event.getAction() == MotionEvent.ACTION_UP) {

						// Hides the spinner before going back, since a new page load shows it
						// again.
						handlerMsg.sendEmptyMessage(2);
					
						if (webView.canGoBack()) {
							webView.goBack();
                            btnReturn
							.setBackgroundResource(R.drawable.ad_btn_return_0);
						} 
						else
						{btnReturn
							.setBackgroundResource(R.drawable.ad_btn_return_2);
						}
						
					}
				}
				return false;
			}
		});

		// The close button uses the btnForward view id.
		btnClose = findViewById(R.id.btnForward);
		btnClose.setBackgroundResource(R.drawable.ad_btn_other_0);
		btnClose.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					btnClose.setBackgroundResource(R.drawable.ad_btn_other_1);

				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					if (event.getAction() == MotionEvent.ACTION_UP) {
 
						handlerMsg.sendEmptyMessage(2);
						
						btnClose.setBackgroundResource(R.drawable.ad_btn_other_0);

						// Cleared so that a page reused for the next LoadURL has no history.
						webView.clearHistory();
						
						// 通知主界面返回
						Message msg = new Message();
						msg.what = AndroidApi.WEB_VIEW_QUIT_MSG;
						AndroidApi.handlerMsg.sendMessage(msg);
					}

				}

				return false;
			}
		});

		webView = findViewById(R.id.webView);
		WebSettings ws = webView.getSettings();
		// JavaScript is needed for pages that call alert, which onJsAlert below turns into native
		// dialogs.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.clearHistory();
		webView.getSettings().setPluginsEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON);

		webView.setWebViewClient(new WebViewClient() {
			// Keeps every link inside this WebView; returning true after loadUrl stops the default
			// handling.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				handlerMsg.sendEmptyMessage(1);

				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				
				
				 handlerMsg.sendEmptyMessage(2);
				 
				 // Loading about:blank doesn't make the WebView visible.
				 if (!url.equalsIgnoreCase("about:blank")) 
			  		{
						webView.setVisibility(View.VISIBLE); 
					}
		
				 
				  // After each page the back button appears only when there is history.
				  if (!view.canGoBack()) { 
					  btnReturn.setBackgroundResource(R.drawable.ad_btn_return_2);
					  btnReturn.setVisibility(View.INVISIBLE);
				  }
				 else 
				 { 
					 btnReturn.setBackgroundResource(R.drawable.ad_btn_return_0);
					 btnReturn.setVisibility(View.VISIBLE);
				 }
				 
				super.onPageFinished(view, url);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			// The alert text is shown as the app's own dialog and the JsResult is confirmed at
			// once, so the page's script doesn't wait for the user.
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				Message msg = new Message();
				msg.what = 3;
				msg.obj = message;
				handlerMsg.sendMessage(msg);

				result.confirm();
				return true;
			}

		});

	}

	/**
	 * Back goes one page back when possible and returns false either way, so the back key never
	 * closes the dialog; other keys use the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {

				webView.goBack();

			} 
		} else

		{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
