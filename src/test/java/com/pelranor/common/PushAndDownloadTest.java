/*
 * Runs the push service and the APK download against a local web server. The push tests set the
 * default time zone so the service sees a chosen local hour, wait until it stores its next poll
 * time, and check the notifications and the stored last id. The download tests serve an APK, then
 * wait for the installer intent or an error dialog, and check the written file. @After destroys
 * the service, stops the server and restores the time zone.
 */
package com.pelranor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.pelranor.GameTest;

import java.io.File;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubWebServer;

public class PushAndDownloadTest extends GameTest {
	/**
	 * The stub.server.port system property must be set; without it, unboxing null fails when the
	 * class loads.
	 */
	private static final int PORT = Integer.getInteger("stub.server.port");
	private static final String APK_URL = "http://127.0.0.1:" + PORT + "/mj.apk";
	/**
	 * The default zone is kept here because poll() changes it and stopAll() must put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private StubWebServer server;
	private ServiceController<PushMsgService> push;
	private Application app;

	@Before
	public void startServer() throws Exception {
		server = new StubWebServer(PORT);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopAll() {
		if (push != null) {
			push.destroy();
		}
		server.stop();
		TimeZone.setDefault(zone);
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// Tries up to 200 times, 50 ms apart, so about 10 seconds. Each round runs the main looper
		// so that posted results land. The final assert fails the test on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts the game, then the push service as Android would, at the given local hour. */
	private SharedPreferences poll(int hour) throws Exception {
		int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// The offset puts the local hour at the requested one, always within -12..11. For example,
		// hour 15 at UTC 3 gives (12+36)%24-12 = -12, and 3-12 wraps to 15. Hour 3 at UTC 20 gives
		// +7.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((hour - utcHour + 36) % 24 - 12)));
		start(new Intent());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		push = Robolectric.buildService(PushMsgService.class).create();
		// A nonzero int_key_push_next_tm shows that one poll finished and scheduled the next.
		waitFor(() -> sp.getInt("int_key_push_next_tm", 0) != 0);
		return sp;
	}

	private static long secondsFromNow(SharedPreferences sp) {
		// The stored value is in epoch seconds, so the current time is divided by 1000 before
		// subtracting.
		return sp.getInt("int_key_push_next_tm", 0) - System.currentTimeMillis() / 1000;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pollInAllowedHoursPostsNewMessagesAndWaitsAnHour() throws Exception {
		server.addMessage(3, "旧消息", "已读过");
		server.addMessage(5, "活动", "今晚双倍积分");
		server.addMessage(8, "更新", "新版本上线");
		// A last id of 3 marks message 3 as read, so only ids 5 and 8 may be posted.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("int_key_push_last_id", 3).commit();
		SharedPreferences sp = poll(15);
		assertEquals(8, sp.getInt("int_key_push_last_id", 0));
		// After a poll within allowed hours the next poll is an hour away, within a 5-second
		// tolerance.
		assertTrue(Math.abs(secondsFromNow(sp) - 3600) < 5);
		assertEquals(new HashSet<>(Arrays.asList("活动", "更新")),
				notifications().stream().map(n -> n.tickerText.toString()).collect(Collectors.toSet()));
	}

	@Test
	public void outsideAllowedHoursItOnlyWaits() throws Exception {
		server.addMessage(1, "活动", "今晚双倍积分");
		SharedPreferences sp = poll(3);
		// At 3 am the service skips polling and waits 8 hours, without touching the last id or
		// posting anything.
		assertTrue(Math.abs(secondsFromNow(sp) - 8 * 3600) < 5);
		assertEquals(0, sp.getInt("int_key_push_last_id", 0));
		assertEquals(0, notifications().size());
	}

	@Test
	public void failedPollWaitsTenMinutes() throws Exception {
		server.stop();
		SharedPreferences sp = poll(15);
		// With the server stopped the poll fails, and the retry comes 600 seconds later.
		assertTrue(Math.abs(secondsFromNow(sp) - 600) < 5);
		assertEquals(0, notifications().size());
	}

	private byte[] apk(int size) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			// A repeating, nonzero byte pattern, so a wrong or shifted range shows up in the byte
			// comparison.
			data[i] = (byte) (i * 31);
		}
		server.addFile("/mj.apk", data);
		return data;
	}

	private Intent installScreen() throws Exception {
		// The installer is started after the download thread finishes, so the test waits for it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void downloadShowsProgressWritesTheApkAndOpensTheInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] data = apk(50_000);
		start(new Intent());
		File shared = new File(Environment.getExternalStorageDirectory(), "mj.apk");
		shared.getParentFile().mkdirs();
		// A zero-filled mj.apk at the storage root must stay untouched, which shows the download
		// goes to the app's own external files directory.
		Files.write(shared.toPath(), new byte[50_000]);
		AndroidApi.DownLoadApp(APK_URL);
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent install = installScreen();
		File file = new File(app.getExternalFilesDir(null), "mj.apk");
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		assertArrayEquals(new byte[50_000], Files.readAllBytes(shared.toPath()));
		// 50,000 bytes give a progress maximum of 50 and a final progress of 50.
		assertEquals(50, progress.getMax());
		assertEquals(50, progress.getProgress());
	}

	@Test
	public void updateResumesAFreshPartialFileAndRestartsAStaleOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] data = apk(30_000);
		start(new Intent());
		File file = new File(app.getExternalFilesDir(null), "mj.apk");
		file.getParentFile().mkdirs();
		// A recent file holding the first 12,000 correct bytes is resumed, and the result matches
		// the full APK.
		Files.write(file.toPath(), Arrays.copyOf(data, 12_000));
		AndroidApi.UpdateApkByUrl(APK_URL);
		idle();
		installScreen();
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));

		Files.write(file.toPath(), new byte[12_000]);
		// Zeros dated 20 minutes back are downloaded again from the start. Resuming them would
		// keep 12,000 zero bytes and fail the comparison.
		file.setLastModified(System.currentTimeMillis() - 20 * 60 * 1000);
		AndroidApi.UpdateApkByUrl(APK_URL);
		idle();
		installScreen();
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
	}

	private String errorShown() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void unknownSizeAndMissingSdCardShowTheirErrors() throws Exception {
		start(new Intent());
		AndroidApi.DownLoadApp(APK_URL);
		idle();
		assertEquals("SD卡无法使用，请确定SD卡可用后重试", errorShown());

		// Clears the first dialog so that errorShown() waits for the next one.
		ShadowAlertDialog.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A path the server does not serve leaves the size unknown, which gives the size error
		// instead of starting a download.
		AndroidApi.DownLoadApp("http://127.0.0.1:" + PORT + "/missing.apk");
		idle();
		assertEquals("更新失败，无法获取安装包大小 ，请检查您的网络稍候再试", errorShown());
	}
}
