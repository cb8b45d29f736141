package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelranor.GameTest;
import com.pelranor.mj.R;
import com.pelranor.mj.mj;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

public class AndroidApiTest extends GameTest {

	private ShadowTelephonyManager telephony() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void startHandsOnLoginAddsShortcutOnceKeepsScreenOnAndStartsPush() {
		Intent login = new Intent(Intent.ACTION_SEND).putExtra("userName", "player1").putExtra("password", "pw1");
		mj game = start(login);
		Application app = RuntimeEnvironment.getApplication();

		assertTrue(printed().contains("nativeSendSetUserNameAndPwdReq player1 pw1"));
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(PushMsgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("int_key_shortcut", 0));

		start(new Intent());
		long added = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
		assertEquals(1, added);
		assertEquals(1, printed().split("nativeSendSetUserNameAndPwdReq", -1).length - 1);
	}
}
