/*
 * Posts the share text, the download link and an image to Tencent Weibo. IniShareInfo must store
 * the credentials and content first, then onCreate logs in, posts, reports success or failure and
 * finishes.
 */
package com.pelranor.share.qqweibo;

import android.app.Activity;
import android.os.Bundle;

import com.pelranor.common.AndroidApi;
import com.tencent.weibo.sdk.TencentWeibo;

// 腾讯微博分享:登录后发带图片的微博
public class TencentWeiboActivity extends Activity {
	private static String strImageUrl = "";
	private static String strText = "";
	private static String strDownloadUrl = "";
	private static String strRedirectUrl = "";
	private static String strAppKey = "";
	private static String strAppSecret = "";

	/**
	 * The fourth to sixth arguments are stored as the redirect URL, the app key and the app
	 * secret, in that order, whatever their parameter names say.
	 */
	public static void IniShareInfo(String strSharedImageURL, String strSharedText, String strDownloadUrl,
			String szAppKeyUrl, String strAppId, String strAppKey) {
		TencentWeiboActivity.strImageUrl = strSharedImageURL;
		TencentWeiboActivity.strText = strSharedText;
		TencentWeiboActivity.strDownloadUrl = strDownloadUrl;
		TencentWeiboActivity.strRedirectUrl = szAppKeyUrl;
		TencentWeiboActivity.strAppKey = strAppId;
		TencentWeiboActivity.strAppSecret = strAppKey;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TencentWeibo weibo = new TencentWeibo();
		// The && stops after a failed login, so addPic never runs without a session and the result
		// is 0. Text and link are joined by one space.
		boolean bShared = weibo.login(strAppKey, strAppSecret, strRedirectUrl)
				&& weibo.addPic(strText + " " + strDownloadUrl, strImageUrl);
		AndroidApi.nativeSendShareLogByPlatformType(bShared ? 1 : 0, AndroidApi.iShareType);
		finish();
	}
}
