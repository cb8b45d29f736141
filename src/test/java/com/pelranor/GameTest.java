/*
 * Shared base for the Robolectric tests. It starts the mj activity through its full lifecycle and
 * captures everything written to System.out, so tests can search what the native calls printed.
 * Helpers run queued main-looper work, send real touches and launch any activity the game asked
 * Android to start. Capture starts in @Before, and @After restores the console and replays what
 * was caught.
 */
package com.pelranor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelranor.mj.mj;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game as Android would, and reads what the game's C++ side was told. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void catchPrinted() {
		out = System.out;
		// Autoflush is on, so text printed by any call is visible to printed() at once.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restorePrinted() {
		System.setOut(out);
		// Replays the captured output so it still shows in the test log after the stream is
		// switched back.
		out.print(printed());
	}

	protected mj start(Intent intent) {
		// setup() drives create, start, resume and the visible step, so mj.onCreate and AndroidApi
		// initialisation have run before this returns.
		return Robolectric.buildActivity(mj.class, intent).setup().get();
	}

	/** What the game's C++ side (stubs/jni/game.c) printed. */
	protected String printed() {
		return printed.toString(StandardCharsets.UTF_8);
	}

	protected void idle() {
		// Runs everything posted to the main looper, such as AndroidApi.handlerMsg messages and
		// broadcast receivers; without it, dialogs and callbacks would not happen yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A real DOWN/UP pair at (1,1) reaches onTouch listeners, which performClick would bypass.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	protected Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the activity an intent was started for, as Android would. */
	protected Activity launch(Intent intent) throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
		// Activity aliases resolve to an info whose targetActivity names the real class, and that
		// class is what gets built.
		String strClass = info.targetActivity != null ? info.targetActivity : info.name;
		return Robolectric.buildActivity(Class.forName(strClass).asSubclass(Activity.class), intent).setup().get();
	}
}
