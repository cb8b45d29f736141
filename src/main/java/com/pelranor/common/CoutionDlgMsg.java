/*
 * Packs a dialog's title, message and confirm-button text into one object and posts it as a
 * SHOW_COUTION_DLG_MSG message to AndroidApi.handlerMsg, whose handler builds the dialog.
 */
package com.pelranor.common;

// 提示框内容,交给AndroidApi.handlerMsg在主线程显示
public class CoutionDlgMsg {
	public String strTitle = "";
	public String strMsg = "";
	public String strBtnConfirm = "";

	public static void ShowCoutionDlg(String strTitle, String strMsg, String strBtnConfirm) {
		CoutionDlgMsg dlgMsg = new CoutionDlgMsg();
		dlgMsg.strTitle = strTitle;
		dlgMsg.strMsg = strMsg;
		dlgMsg.strBtnConfirm = strBtnConfirm;
		// sendToTarget only queues the message, so this returns before any dialog exists, and
		// AndroidApi.handlerMsg must already be set up.
		AndroidApi.handlerMsg.obtainMessage(AndroidApi.SHOW_COUTION_DLG_MSG, dlgMsg).sendToTarget();
	}
}
