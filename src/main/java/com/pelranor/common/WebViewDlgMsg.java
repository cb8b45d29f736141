/*
 * Packs a page title, a URL and a rotate flag into one object and posts it as a SHOW_WEB_VIEW_MSG
 * message to AndroidApi.handlerMsg, whose handler opens the page.
 */
package com.pelranor.common;

// 网页窗口内容,交给AndroidApi.handlerMsg在主线程显示
public class WebViewDlgMsg {
	public String strTitle = "";
	public String strUrl = "";
	public String strNeedRotate = "";

	public static void ShowWebViewDlg(String strTitle, String strUrl, String strNeedRotate) {
		WebViewDlgMsg dlgMsg = new WebViewDlgMsg();
		dlgMsg.strTitle = strTitle;
		dlgMsg.strUrl = strUrl;
		dlgMsg.strNeedRotate = strNeedRotate;
		// Only queues the message, so the caller returns before the page is shown, and
		// AndroidApi.handlerMsg must already exist.
		AndroidApi.handlerMsg.obtainMessage(AndroidApi.SHOW_WEB_VIEW_MSG, dlgMsg).sendToTarget();
	}
}
