/*
 * Main game activity: it loads the native "game" library, hands itself to AndroidApi, and passes
 * on any login that another app supplied in the launch intent.
 */
package com.pelranor.mj;

import android.content.Intent;
import android.os.Bundle;

import com.pelranor.common.AndroidApi;

import org.cocos2dx.lib.Cocos2dxActivity;

public class mj extends Cocos2dxActivity {

	static {
		// Runs once, when the class is loaded, so the native methods exist before onCreate calls
		// into them.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the login is forwarded, because AndroidApi's native calls rely on the
		// activity set up here.
		AndroidApi.IniAndroidApi(this, mj.class);

		// 由本公司其它游戏打开(AndroidApi.OpenApp)时带入的帐号密码
		Intent intent = getIntent();
		String strUserName = intent.getStringExtra("userName");
		if (strUserName != null) {
			// A missing password extra is passed on as null. A launch without userName sends
			// nothing.
			AndroidApi.nativeSendSetUserNameAndPwdReq(strUserName, intent.getStringExtra("password"));
		}
	}
}
