/*
 * Posts the share text, the download link and an image to Sina Weibo. IniShareInfo must fill the
 * static fields first, then onCreate authorizes, uploads, logs the result and finishes.
 */
package com.pelranor.share.sinaweibo;

import android.app.Activity;
import android.os.Bundle;

import com.pelranor.common.AndroidApi;
import com.sina.weibo.sdk.Weibo;

// 新浪微博分享:登录后发带图片的微博
public class SinaWeiboActivity extends Activity {
	private static String strImageUrl = "";
	private static String strText = "";
	private static String strDownloadUrl = "";
	private static String strAppKey = "";
	private static String strRedirectUrl = "";

	public static void IniShareInfo(String strSharedImageURL, String strSharedText, String strDownloadUrl,
			String strAppId, String szAppKeyUrl) {
		SinaWeiboActivity.strImageUrl = strSharedImageURL;
		SinaWeiboActivity.strText = strSharedText;
		SinaWeiboActivity.strDownloadUrl = strDownloadUrl;
		// The parameter called strAppId is used as the app key, and szAppKeyUrl as the redirect
		// URL, when the Weibo object is built.
		SinaWeiboActivity.strAppKey = strAppId;
		SinaWeiboActivity.strRedirectUrl = szAppKeyUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Weibo weibo = new Weibo(strAppKey, strRedirectUrl);
		// Upload only runs once authorization has succeeded. Either failing logs 0. Message and
		// link are separated by a space.
		boolean bShared = weibo.authorize() && weibo.upload(strText + " " + strDownloadUrl, strImageUrl);
		AndroidApi.nativeSendShareLogByPlatformType(bShared ? 1 : 0, AndroidApi.iShareType);
		finish();
	}
}
