/*
 * Shares the game's download link to WeChat as a web page, either to a chat or to the timeline,
 * and also receives WeChat's answer. IniShareInfo must fill the static fields before the activity
 * is started. onCreate either hands an incoming WeChat intent to the SDK or builds and sends the
 * share request. Every path reports the outcome through
 * AndroidApi.nativeSendShareLogByPlatformType, with 1 for success and 0 for failure, together with
 * AndroidApi.iShareType.
 */
package com.pelranor.ddz.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.pelranor.common.AndroidApi;
import com.pelranor.mj.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// 微信分享:以网页发给好友或朋友圈;微信的回应也回到这里
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Static so that the values survive from IniShareInfo until WeChat starts this activity again
	 * with its answer.
	 */
	private static String strText = "";
	private static String strDownloadUrl = "";
	private static String strAppId = "";
	private static boolean bTimeline = false;

	public static void IniShareInfo(String strSharedText, String strDownloadUrl, String strAppId, boolean bTimeline) {
		WXEntryActivity.strText = strSharedText;
		WXEntryActivity.strDownloadUrl = strDownloadUrl;
		WXEntryActivity.strAppId = strAppId;
		WXEntryActivity.bTimeline = bTimeline;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, strAppId, false);
		api.registerApp(strAppId);
		// handleIntent is true when WeChat itself opened this activity. The SDK then calls onReq
		// or onResp, which finish it, so no new share is sent.
		if (api.handleIntent(getIntent(), this)) {
			return;
		}

		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(strDownloadUrl));
		message.title = getString(R.string.app_name);
		message.description = strText;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as a transaction id that differs between shares.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// bTimeline true posts to the timeline, and false sends to a single chat.
		req.scene = bTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// sendReq returns false when the request cannot reach WeChat, and that is logged at once
		// as a failure with state 0.
		if (!api.sendReq(req)) {
			Toast.makeText(this, "微信分享失败,请确认已安装微信", Toast.LENGTH_LONG).show();
			AndroidApi.nativeSendShareLogByPlatformType(0, AndroidApi.iShareType);
		}
		// The activity finishes right after sending, and WeChat's result comes back later through
		// a new launch that reaches onResp.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK counts as shared (1); a cancel or any other error code is logged as 0.
		AndroidApi.nativeSendShareLogByPlatformType(resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0,
				AndroidApi.iShareType);
		finish();
	}
}
