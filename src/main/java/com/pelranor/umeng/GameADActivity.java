/*
 * Builds a full-screen page in code that shows a web page between a top bar and a bottom bar. The
 * top bar holds a back button, a quit button and a title, and the bottom bar holds two half-width
 * buttons. WebView callbacks and button touches post message 1 or 2 to an inner Handler, which
 * shows or hides a progress spinner over the page. The back button's drawable follows whether the
 * WebView has history to go back to. Title and URL come from static fields that InitInfo sets
 * before the activity is created.
 */
package com.pelranor.umeng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelranor.mj.R;
import com.umeng.common.Log;
import com.umeng.xp.common.ExchangeConstants;
import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.view.ExchangeViewManager;

@SuppressLint("SetJavaScriptEnabled")
public class GameADActivity extends Activity 
{
	private MyHandler myHandler; // 声明一个Handler类
	private WebView webView;
	/**
	 * Static, so a value set by InitInfo outlives any one instance and is read by every later
	 * onCreate.
	 */
	private static String strTitle="猜你喜欢";
	private static String strUrl = "http://www.baidu.com";
	private ProgressBar proBar=null;
	private static String TAG = "GameADActivity.class";
	
	private Button btnBack,btnQuit,btnLike;
	private TextView textTitle;
	private FrameLayout adViewLayout;
	private Button btnRecommend;
	/**
	 * Ids 10 to 16 are set only on the buttons with setId; the title bar, title text and ad frame
	 * get these values through setTag instead.
	 */
	private final int BACK_BTN_ID = 10;
	private final int TITLE_TEXT_ID = 11;
	private final int TITLE_BAR_ID = 12;
	private final int AD_VIEW_ID = 13;
	private final int QUIT_BTN_ID = 14;
	private final int LIKE_BTN_ID = 15;
	private final int RECOMMEND_BTN_ID = 16;
	/**
	 * Pixel height, not scaled by density; the bottom bar uses it as its exact height and the ad
	 * frame uses it for both its top and bottom margins.
	 */
	private final int TITLE_BAR_HEIGHT = 80;
	
	Context mContext;
	/**
	 * Must be called before the activity starts, because onCreate copies strTitle and strUrl into
	 * the title, the like button and the first load.
	 */
	public static void InitInfo(String title,String url)
	{
		strTitle=title;
		strUrl = url;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;


		requestWindowFeature(Window.FEATURE_NO_TITLE);       

	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);    

		

		// These are static library-wide settings, so they stay set for any other user of the
		// exchange library in the process.
		ExchangeConstants.ONLY_CHINESE = false;
		ExchangeConstants.full_screen = true;
 		ExchangeConstants.ROUND_ICON = false;
 		Log.LOG = true;
 		ExchangeConstants.DEBUG_MODE = true;
 		
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float fScreenDensity = metrics.scaledDensity;
		RelativeLayout.LayoutParams relLayoutParams;
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.WHITE);
		setContentView(relativeLayout);
		
		{//标题
			RelativeLayout topRelativeLayout = new RelativeLayout(this);
			topRelativeLayout.setTag(TITLE_BAR_ID);
			topRelativeLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ad_top_bar));
			relLayoutParams = new RelativeLayout.LayoutParams(
	                LayoutParams.FILL_PARENT,
	                LayoutParams.WRAP_CONTENT);
			// The height is WRAP_CONTENT, so the top bar's height comes from the back and quit
			// buttons plus their 10 px margins.
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);//TRUE


			relativeLayout.addView(topRelativeLayout,relLayoutParams);

	    	{//返回按键
	    		btnBack = new Button(this);
	    		btnBack.setId(BACK_BTN_ID);
	    		btnBack.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ad_btn_return_0));
				relLayoutParams = new RelativeLayout.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT);
				relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//TRUE
				relLayoutParams.leftMargin = 10;
				relLayoutParams.topMargin = 10;
				relLayoutParams.bottomMargin = 10;
				topRelativeLayout.addView(btnBack,relLayoutParams);
	    	}	
	    	
	    	///推出
	    	{
	    		btnQuit = new Button(this);
	    		btnQuit.setId(QUIT_BTN_ID);
	    		btnQuit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ad_btn_other_0));
	    		
	    		RelativeLayout.LayoutParams quitLayoutParams;
	    		quitLayoutParams = new RelativeLayout.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT);
	    		quitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    		quitLayoutParams.rightMargin= 10 ;
	    		quitLayoutParams.topMargin=10;
	    		quitLayoutParams.bottomMargin = 10;
	    		topRelativeLayout.addView(btnQuit,quitLayoutParams);
	    	}
	    	

	    	{//标题文字
	    		textTitle = new TextView(this);
	    		textTitle.setText(strTitle);
	    		textTitle.setTextColor(Color.WHITE);
	    		textTitle.setTag(TITLE_TEXT_ID);
	    		textTitle.setTextSize(10f*fScreenDensity);
	    		
				relLayoutParams = new RelativeLayout.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT);
				relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);//TRUE
				relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//TRUE
				topRelativeLayout.addView(textTitle,relLayoutParams);
	    	}
	    	
		}

		{//广告界面
	    	adViewLayout = new FrameLayout(this);
	    	adViewLayout.setTag(AD_VIEW_ID);
			RelativeLayout.LayoutParams adLayoutLayoutParams = new RelativeLayout.LayoutParams(
	                LayoutParams.FILL_PARENT,
	                LayoutParams.FILL_PARENT);
			// The 80 px margins keep the web area out from under the bottom bar, which is exactly
			// 80 px tall.
			adLayoutLayoutParams.topMargin=TITLE_BAR_HEIGHT;
			adLayoutLayoutParams.bottomMargin=TITLE_BAR_HEIGHT;


			relativeLayout.addView(adViewLayout,adLayoutLayoutParams);


			webView = new WebView(this);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);//控制是否可以缩放
			webView.requestFocus();
	        webView.loadUrl(strUrl);
	        WebViewClient client = new WebViewClient() {

	    		@Override

	    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    			myHandler.sendEmptyMessage(1);

	    			super.onPageStarted(view, url, favicon);

	    		}		

	    		@Override

	    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    			// Returning true after loading the URL here keeps every link inside this
	    			// WebView instead of handing it to another app.
	    			view.loadUrl(url);
	    			return true;

	    		}		

	    		@Override
	    		public void onPageFinished(WebView view, String url) {

					// Message 2 hides the spinner that message 1 showed in onPageStarted.
					myHandler.sendEmptyMessage(2);
	    			
	    			if(!url.equalsIgnoreCase("about:blank"))
	    			{
	    				webView.setVisibility(View.VISIBLE);
	    			}
	    			// With no history the back button gets the return_2 drawable; otherwise it
	    			// gets return_0, the same resting state the touch listener restores.
	    			if(!view.canGoBack())//不能再后退
	    			{
	    				btnBack.setBackgroundResource(R.drawable.ad_btn_return_2);
	    				
	    			}
	    			else
	    			{
	    				btnBack.setBackgroundResource(R.drawable.ad_btn_return_0);
	    			}
	    			super.onPageFinished(view, url);
	    			
	    		}
	    		@Override
	    		public void onReceivedSslError(WebView view, SslErrorHandler handler,
	    				SslError error) {// 证书有误的页面不予加载
	    			// Cancelling makes the WebView stop loading the page, so any page with a
	    			// certificate error is not shown.
	    			handler.cancel();
	    		}	
	    	};

	        webView.setWebViewClient(client);//给webView设置默认浏览器，避免调用系统浏览器

			webView.setDownloadListener(new DownloadListener() {// 使得webView可以下载文件

				@Override

				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {

					// Hands the file URL to whatever app handles ACTION_VIEW, if one does.
					Uri uri = Uri.parse(url);

					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

				}

			});


	        // The frame is freshly created, so this leaves it empty; the WebView is added first
	        // and the spinner second, which draws the spinner on top of the page.
	        adViewLayout.removeAllViews();
	        adViewLayout.addView(webView,new ViewGroup.LayoutParams(
		                LayoutParams.FILL_PARENT,
		                LayoutParams.FILL_PARENT));

	    	//////////显示进度条///////////
	        proBar = new ProgressBar(this);
	        FrameLayout.LayoutParams pgLayoutParams =  new FrameLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
	        pgLayoutParams.gravity=Gravity.CENTER;
	        adViewLayout.addView(proBar,pgLayoutParams);
	        // Starts hidden; only message 1 from onPageStarted makes it visible.
	        proBar.setVisibility(View.GONE);
		}

		{
			RelativeLayout bottomRelativeLayout = new RelativeLayout(this);
			bottomRelativeLayout.setTag(TITLE_BAR_ID);
			bottomRelativeLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ad_top_bar));
			relLayoutParams = new RelativeLayout.LayoutParams(
	                LayoutParams.FILL_PARENT,TITLE_BAR_HEIGHT);
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//TRUE


			relativeLayout.addView(bottomRelativeLayout,relLayoutParams);
			{
				btnLike = new Button(this);
				btnLike.setId(LIKE_BTN_ID);
				btnLike.setText(strTitle);
				btnLike.setTextColor(Color.WHITE);
				btnLike.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ad_like_btn));	


				// Each bottom button takes half the screen width in pixels, e.g. 720 px wide gives
				// 360 px for each, so the two fill the bar side by side.
				relLayoutParams = new RelativeLayout.LayoutParams(
						metrics.widthPixels/2,
		                LayoutParams.FILL_PARENT);
				relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);//TRUE
				relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//TRUE
				bottomRelativeLayout.addView(btnLike,relLayoutParams);				
			}	
			{
				btnRecommend = new Button(this);
				btnRecommend.setId(RECOMMEND_BTN_ID);
				btnRecommend.setText("精彩推荐");
				btnRecommend.setTextColor(Color.WHITE);
				btnRecommend.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ad_recommend_btn));	


				relLayoutParams = new RelativeLayout.LayoutParams(
						metrics.widthPixels/2,
		                LayoutParams.FILL_PARENT);
				relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);//TRUE
				relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//TRUE
				bottomRelativeLayout.addView(btnRecommend,relLayoutParams);
			}	
		}

		btnBack.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// The pressed drawable return_1 is shown only when there is history; on a screen
				// with no history the button keeps return_2.
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
					if(webView.canGoBack())
					{
						btnBack.setBackgroundResource(R.drawable.ad_btn_return_1);
					}
				}else if(motionEvent.getAction() == MotionEvent.ACTION_UP||motionEvent.getAction() == MotionEvent.ACTION_CANCEL||
						motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE)
				{				  
					// Only ACTION_UP acts; CANCEL and OUTSIDE pass through the outer test without
					// changing anything.
					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{
						myHandler.sendEmptyMessage(2);
						if(webView.canGoBack())
						{
							webView.goBack();
							btnBack.setBackgroundResource(R.drawable.ad_btn_return_0);
						}
						else
						{
							btnBack.setBackgroundResource(R.drawable.ad_btn_return_2);
						}
					}
				}
				// Returning false lets the button's own touch handling run after this listener.
				return false;
			}

		});	
		
		
		btnQuit.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
				{
					btnQuit.setBackgroundResource(R.drawable.ad_btn_other_1);
				}else if(motionEvent.getAction() == MotionEvent.ACTION_UP||motionEvent.getAction() == MotionEvent.ACTION_CANCEL||
						motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{
						// Hides the spinner before finishing so it does not stay visible if a page
						// was still loading.
						myHandler.sendEmptyMessage(2);
						btnQuit.setBackgroundResource(R.drawable.ad_btn_other_0);
						// Clears the WebView's back history before the activity finishes.
						webView.clearHistory();
						finish();
					}
				}
				return false;
			}

		});	
		
		btnRecommend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click builds a new service and manager pair; nothing is kept between
				// clicks.
				ExchangeDataService exchangeDataService = new ExchangeDataService();
				exchangeDataService.autofill = 1;
				final ExchangeViewManager exchangeViewManager = new ExchangeViewManager(
						mContext,exchangeDataService);
				
				
				exchangeViewManager.hideBanner();
				exchangeViewManager.addView(7, null, new Drawable[] {
					});
			}
		});
		
		
		myHandler = new MyHandler(); // 创建Handler对象

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bResult=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back walks the WebView history first and closes the activity only when there is
			// none, matching the back button in the top bar.
			if(webView.canGoBack())
			{
				webView.goBack();
			}
			else
			{
				finish();
			}

        }
        else
        {
        	// Only keys other than Back reach the default handling; for Back the method returns
        	// false even though it acted.
        	bResult = super.onKeyDown(keyCode, event);
        }
        return bResult;
    }	


    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler{  // 自定义MyHandler类继承Handler类  

        public MyHandler()  // 使用当前线程的Looper对象
        {  

        }  

        public MyHandler(Looper L)  // 线程中要使用Handler对象，推荐使用此方法 
        {  
            super(L);  
        }  

        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            // Message 1 shows the spinner and 2 hides it; any other value is ignored.
            if (msg.what == 1) { // 对收到的消息id进行判断  
            	proBar.setVisibility(View.VISIBLE);
            }else if(msg.what == 2){  
            	proBar.setVisibility(View.GONE);
            }  
        }  
    }


}
