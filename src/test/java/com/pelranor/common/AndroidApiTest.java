/*
 * Covers AndroidApi's bridge calls from the native side: start-up duties, device, SIM and network
 * queries, nickname rules, orientation, dialogs and the web page, SMS and operator payments,
 * opening other apps, and exit. Most tests start mj first so AndroidApi has its activity. Calls
 * that post to the main looper are followed by idle() before checking. Native callbacks are
 * checked through the text they print to the captured output.
 */
package com.pelranor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelranor.GameTest;
import com.pelranor.mj.R;
import com.pelranor.mj.mj;
import com.unicom.vac.VacBilling;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class AndroidApiTest extends GameTest {

	/**
	 * Returns the shadow of the application's TelephonyManager, so tests can set the SIM, line
	 * number and subscriber values AndroidApi reads.
	 */
	private ShadowTelephonyManager telephony() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void startHandsOnLoginAddsShortcutOnceKeepsScreenOnAndStartsPush() {
		Intent login = new Intent(Intent.ACTION_SEND).putExtra("userName", "player1").putExtra("password", "pw1");
		mj game = start(login);
		Application app = RuntimeEnvironment.getApplication();

		// The login extras reach the native side as "nativeSendSetUserNameAndPwdReq player1 pw1".
		assertTrue(printed().contains("nativeSendSetUserNameAndPwdReq player1 pw1"));
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Start-up also starts PushMsgService and records the shortcut flag as 1 in default
		// preferences.
		assertEquals(PushMsgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("int_key_shortcut", 0));

		// A second start without extras checks that the shortcut is not added again and that no
		// second login is sent.
		start(new Intent());
		long added = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
		assertEquals(1, added);
		// split with limit -1 keeps trailing empty parts, so the part count minus one equals the
		// number of occurrences. For example, two matches give three parts.
		assertEquals(1, printed().split("nativeSendSetUserNameAndPwdReq", -1).length - 1);
	}

	@Test
	public void deviceAndNetworkInfo() {
		// At mdpi one dp is one pixel, so the screen reports 480 by 800.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
		start(new Intent());
		telephony().setDeviceId("86012345678901234567890");
		// A 23-digit device id comes back cut to its first 19 characters, and a null id gives "".
		assertEquals("8601234567890123456", AndroidApi.GetMacAddr());
		telephony().setDeviceId(null);
		assertEquals("", AndroidApi.GetMacAddr());
		ShadowBuild.setModel("A model name that is much longer than the game allows");
		// Long models are cut to 31 characters.
		assertEquals("A model name that is much longe", AndroidApi.GetDeviceUserName());
		assertEquals(Build.VERSION.RELEASE, AndroidApi.GetOsVersion());
		assertEquals("480", AndroidApi.GetScreenWidth());
		assertEquals("800", AndroidApi.GetScreenHeight());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("WIFI", AndroidApi.GetNetStatusName());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Any connected mobile network is reported as "3G/GPRS".
		assertEquals("3G/GPRS", AndroidApi.GetNetStatusName());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals("NO NETWORK", AndroidApi.GetNetStatusName());
		shadowOf(cm).setActiveNetworkInfo(null);
		// A disconnected network and no active network both give "NO NETWORK".
		assertEquals("NO NETWORK", AndroidApi.GetNetStatusName());
	}

	@Test
	public void simStatePhoneNumberAndOperator() {
		start(new Intent());
		ShadowTelephonyManager tm = telephony();
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
		// CanSendSMS answers "1" only for a ready SIM, and "0" when it is absent.
		assertEquals("1", AndroidApi.CanSendSMS());
		tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("0", AndroidApi.CanSendSMS());

		tm.setLine1Number("+8613800138000");
		// A leading +86 is dropped. A plain 11-digit number passes through unchanged.
		assertEquals("13800138000", AndroidApi.GetPhoneNum());
		tm.setLine1Number("13800138000");
		assertEquals("13800138000", AndroidApi.GetPhoneNum());
		tm.setLine1Number("5551234");
		// A short number or a null number both give the text "null", not a null reference.
		assertEquals("null", AndroidApi.GetPhoneNum());
		tm.setLine1Number(null);
		assertEquals("null", AndroidApi.GetPhoneNum());

		// Same prefix table as SIMCardInfo, and any other IMSI or null gives "".
		String[][] operators = { { "460001234567890", "中国移动" }, { "460021234567890", "中国移动" },
				{ "460071234567890", "中国移动" }, { "460011234567890", "中国联通" },
				{ "460031234567890", "中国电信" }, { "310260123456789", "" }, { null, "" } };
		for (String[] operator : operators) {
			tm.setSubscriberId(operator[0]);
			// The IMSI is the assert message, so a failure names the row, and the null row simply
			// has no message.
			assertEquals(operator[0], operator[1], AndroidApi.GetNetWorkOperator());
		}
	}

	@Test
	public void nickNameIsTwoChineseCharactersThenUpToEightMore() {
		assertEquals("1", AndroidApi.CheckNickNameCorrect("张三"));
		// Two Chinese characters followed by six letters, digits, underscores or Chinese
		// characters are accepted.
		assertEquals("1", AndroidApi.CheckNickNameCorrect("张三Ab_9李四"));
		assertEquals("0", AndroidApi.CheckNickNameCorrect("张"));
		assertEquals("0", AndroidApi.CheckNickNameCorrect("a张三"));
		// Two Chinese characters followed by nine more exceed the limit of eight. A space, a
		// leading ASCII letter or a single character are also rejected.
		assertEquals("0", AndroidApi.CheckNickNameCorrect("张三abcdefghi"));
		assertEquals("0", AndroidApi.CheckNickNameCorrect("张三 a"));
	}

	@Test
	public void screenOrientation() {
		mj game = start(new Intent());
		AndroidApi.SetScreenOrientation("1");
		// "1" asks for portrait and "0" for landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		AndroidApi.SetScreenOrientation("0");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
	}

	@Test
	public void osMessageBox() {
		start(new Intent());
		AndroidApi.ShowOSMsg("提示", "网络已断开", "确定", "取消");
		// ShowOSMsg posts to the main looper, so the dialog only exists after idle().
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("网络已断开", shadowOf(dialog).getMessage().toString());
		// Only the positive button is checked; the fourth argument, "取消", is not asserted.
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void webPageOpensGoesBackAndClosesRotated() {
		mj game = start(new Intent());
		// Starting in landscape shows that a rotate flag of "1" switches to portrait and that
		// closing restores landscape.
		AndroidApi.SetScreenOrientation("0");
		AndroidApi.OpenWebView("http://127.0.0.1/notice.html", "公告", "1");
		idle();
		MyWebView page = (MyWebView) ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		assertEquals("公告", ((TextView) page.findViewById(R.id.title)).getText().toString());
		WebView webView = page.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1/notice.html", shadowOf(webView).getLastLoadedUrl());

		shadowOf(webView).pushEntryToHistory("http://127.0.0.1/notice.html");
		shadowOf(webView).pushEntryToHistory("http://127.0.0.1/detail.html");
		// With two history entries the return button goes back once instead of closing the page.
		tap(page.findViewById(R.id.btnReturn));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());

		// The button named btnForward closes the page. After idle() the dialog is gone, native
		// code is told through nativeWebViewClose, and the earlier orientation is back.
		tap(page.findViewById(R.id.btnForward));
		idle();
		assertFalse(page.isShowing());
		assertTrue(printed().contains("nativeWebViewClose"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
	}

	@Test
	public void sendSms() {
		start(new Intent());
		// The text and the number are passed straight to the default SmsManager.
		AndroidApi.SendSMS("来打麻将", "13800138000");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800138000", sms.getDestinationAddress());
		assertEquals("来打麻将", sms.getText());
	}

	@Test
	public void chinaMobilePaymentSmsAndItsSentResult() throws Exception {
		start(new Intent());
		Application app = RuntimeEnvironment.getApplication();
		AndroidApi.YiDongVac("701234", "0123456789", "006001", "player1");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("106588992", sms.getDestinationAddress());
		// The payment SMS body is "12", then the first three arguments, then the fixed blocks
		// "1000", twelve zeros and six zeros, then the player name.
		assertEquals("12" + "701234" + "0123456789" + "006001" + "1000" + "000000000000" + "000000" + "player1",
				sms.getText());
		// Firing the sent PendingIntent with RESULT_OK acts like the radio confirming the send.
		// The receiver reports code 0 after idle().
		sms.getSentIntent().send(app, Activity.RESULT_OK, null);
		idle();
		assertTrue(printed().contains("nativeCallbackYiDongVacResult 0 订单已提交"));

		AndroidApi.YiDongVac("701234", "0123456789", "006001", "player1");
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
				.send(app, SmsManager.RESULT_ERROR_RADIO_OFF, null);
		idle();
		assertTrue(printed().contains("nativeCallbackYiDongVacResult 1 短信发送失败"));
	}

	@Test
	public void otherAppsAndBrowser() throws Exception {
		start(new Intent());
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("0", AndroidApi.CanOpenApp("com.pelranor.ddz"));
		AndroidApi.OpenApp("com.pelranor.ddz", "com.pelranor.ddz.ddz", "player1", "pw1");
		// While the package is missing, OpenApp starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		PackageInfo ddz = new PackageInfo();
		ddz.packageName = "com.pelranor.ddz";
		shadowOf(app.getPackageManager()).installPackage(ddz);
		ComponentName other = new ComponentName("com.pelranor.ddz", "com.pelranor.ddz.ddz");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		// The other game's activity must accept ACTION_SEND with text/plain for OpenApp to reach
		// it.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, send);
		assertEquals("1", AndroidApi.CanOpenApp("com.pelranor.ddz"));
		AndroidApi.OpenApp("com.pelranor.ddz", "com.pelranor.ddz.ddz", "player1", "pw1");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(other, opened.getComponent());
		// The login travels as userName and password extras, the same keys mj.onCreate reads.
		assertEquals("player1", opened.getStringExtra("userName"));
		assertEquals("pw1", opened.getStringExtra("password"));

		AndroidApi.OpenBrowser("http://127.0.0.1/bbs");
		Intent browser = shadowOf(app).getNextStartedActivity();
		// The browser is opened by explicit component, with the URL as the intent data.
		assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
		assertEquals("http://127.0.0.1/bbs", browser.getDataString());
	}

	@Test
	public void gameExitFinishesAndEndsTheProcess() {
		mj game = start(new Intent());
		AndroidApi.GameExit("0");
		idle();
		assertTrue(game.isFinishing());
		// GameExit both finishes the activity and kills the process, so nothing keeps running
		// afterwards.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void chinaUnicomPaymentTakesTheOrderAndTellsThePlayer() {
		start(new Intent());
		// The six arguments reach VacBilling.lastOrder unchanged and in order.
		AndroidApi.LianTongVac("2", "20000", "0001", "http://127.0.0.1/vac", "key9", "order42");
		idle();
		assertArrayEquals(new String[] { "2", "20000", "0001", "http://127.0.0.1/vac", "key9", "order42" },
				VacBilling.lastOrder);
		// When billing does not answer paid, the player sees "支付未完成".
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

		VacBilling.setAnswerPaid(true);
		try {
			AndroidApi.LianTongVac("2", "20000", "0001", "http://127.0.0.1/vac", "key9", "order43");
			idle();
			assertEquals("支付成功,游戏币稍后到账", ShadowToast.getTextOfLatestToast());
		} finally {
			// VacBilling's answer is static, so it is reset even when an assert fails, and later
			// tests start unpaid.
			VacBilling.setAnswerPaid(false);
		}
	}
}
