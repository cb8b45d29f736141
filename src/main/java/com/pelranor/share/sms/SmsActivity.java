/*
 * Opens the system's compose-SMS screen pre-filled with the share text set by IniShareInfo, logs
 * whether it could be opened, and finishes.
 */
package com.pelranor.share.sms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelranor.common.AndroidApi;

// 短信分享:打开写短信界面
public class SmsActivity extends Activity {
	private static String strText = "";

	public static void IniShareInfo(String strSharedText) {
		SmsActivity.strText = strSharedText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "smsto:" with no number leaves the recipient for the user to choose. The sms_body extra
		// fills in the message text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", strText);
		// Assumes success and drops to 0 only when no installed app can handle the intent.
		int nState = 1;
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			nState = 0;
		}
		AndroidApi.nativeSendShareLogByPlatformType(nState, AndroidApi.iShareType);
		finish();
	}
}
