/*
 * Drives the game's share request through AndroidApi.GameShare once per platform code and checks
 * where it ends up. Code "0" and "1" end as a post kept by the Weibo stubs, "2" as an intent to
 * WeChat, "3" as the SMS composer and "5" as a Bluetooth send of the app's own APK. Each test
 * starts the game, runs the share activity GameShare starts, then runs or inspects the intents
 * started after it. Every outcome is also checked in the printed log as
 * nativeSendShareLogByPlatformType, followed by 1 for success or 0 for failure and then the
 * platform code.
 */
package com.pelranor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelranor.GameTest;
import com.pelranor.common.AndroidApi;
import com.sina.weibo.sdk.Weibo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.weibo.sdk.TencentWeibo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends GameTest {

	/** The game asks for a share; the activity GameShare starts runs as Android would start it. */
	private Activity share(String strShareType) throws Exception {
		start(new Intent());
		// The fifth argument, 801234, is the same app id that wechatAnswers puts in its sendresp
		// link.
		AndroidApi.GameShare(strShareType, "http://127.0.0.1/share.png", "一起来打麻将", "http://127.0.0.1/mj.apk",
				"801234", "key5678", "http://127.0.0.1/callback");
		return launch(nextStarted());
	}

	/** WeChat answers the share the way its SDK answers an app. */
	private void wechatAnswers(int errCode) throws Exception {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = "com.pelranor.mj";
		args.content = "weixin://sendresp?appid=801234";
		args.bundle = new Bundle();
		// toBundle writes errCode into the bundle, and that bundle is how the answer reaches the
		// app.
		resp.toBundle(args.bundle);
		MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
		// The activity the answer starts must finish after handling it, whatever the errCode is.
		assertTrue(launch(nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token")).isFinishing());
	}

	@Test
	public void sinaWeiboSignsInAndPosts() throws Exception {
		assertTrue(share("0").isFinishing());
		// Weibo.posts is static and never cleared, so only its last entry is checked. The stub
		// joins status and image URL with a space, which gives the text, the download link and
		// then the picture link.
		assertEquals("一起来打麻将 http://127.0.0.1/mj.apk http://127.0.0.1/share.png", Weibo.posts.get(Weibo.posts.size() - 1));
		assertTrue(printed().contains("nativeSendShareLogByPlatformType 1 0"));
	}

	@Test
	public void tencentWeiboSignsInAndPosts() throws Exception {
		assertTrue(share("1").isFinishing());
		// TencentWeibo.posts is static as well, so only its last entry is read.
		assertEquals("一起来打麻将 http://127.0.0.1/mj.apk http://127.0.0.1/share.png",
				TencentWeibo.posts.get(TencentWeibo.posts.size() - 1));
		assertTrue(printed().contains("nativeSendShareLogByPlatformType 1 1"));
	}

	@Test
	public void wechatSendsTheWebPageAndReportsItsAnswer() throws Exception {
		assertTrue(share("2").isFinishing());
		Intent toWechat = nextStarted();
		assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
		assertEquals("http://127.0.0.1/mj.apk", toWechat.getStringExtra("_wxwebpageobject_webpageUrl"));
		assertEquals("一起来打麻将", toWechat.getStringExtra("_wxobject_description"));
		// WXSceneSession sends the page to a chat rather than to the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, toWechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		// Nothing is logged yet, because the result of a WeChat share is known only once WeChat
		// answers.
		assertFalse(printed().contains("nativeSendShareLogByPlatformType"));

		// An OK answer is logged as success and a user cancel as failure, both with platform code
		// 2.
		wechatAnswers(BaseResp.ErrCode.ERR_OK);
		assertTrue(printed().contains("nativeSendShareLogByPlatformType 1 2"));
		wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
		assertTrue(printed().contains("nativeSendShareLogByPlatformType 0 2"));
	}

	@Test
	public void smsOpensTheComposer() throws Exception {
		assertTrue(share("3").isFinishing());
		Intent composer = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, composer.getAction());
		// "smsto:" names no number, so the user picks the recipient, and the body carries only the
		// text, not the links.
		assertEquals("smsto:", composer.getDataString());
		assertEquals("一起来打麻将", composer.getStringExtra("sms_body"));
		// Success is logged as soon as the composer opens, before anything is sent.
		assertTrue(printed().contains("nativeSendShareLogByPlatformType 1 3"));
	}

	@Test
	public void bluetoothSendsTheInstalledApkOrTellsThereIsNone() throws Exception {
		Activity activity = share("5");
		Intent send = nextStarted();
		assertEquals("com.android.bluetooth", send.getPackage());
		// The stream is the installed APK itself, found through the application's sourceDir.
		assertEquals(Uri.fromFile(new java.io.File(activity.getApplicationInfo().sourceDir)),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(printed().contains("nativeSendShareLogByPlatformType 1 5"));

		// With no Bluetooth adapter, the same request ends in a toast instead of a send and is
		// logged as a failure.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// The game is already running, so start is not called again, and the empty texts and links
		// still lead to the no-Bluetooth toast.
		AndroidApi.GameShare("5", "", "", "", "", "", "");
		assertTrue(launch(nextStarted()).isFinishing());
		assertEquals("您的设备不支持蓝牙", ShadowToast.getTextOfLatestToast());
		assertTrue(printed().contains("nativeSendShareLogByPlatformType 0 5"));
	}
}
