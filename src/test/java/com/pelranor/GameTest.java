package com.pelranor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelranor.mj.mj;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game as Android would, and reads what the game's C++ side was told. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void catchPrinted() {
		out = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restorePrinted() {
		System.setOut(out);
		out.print(printed());
	}

	protected mj start(Intent intent) {
		return Robolectric.buildActivity(mj.class, intent).setup().get();
	}

	/** What the game's C++ side (stubs/jni/game.c) printed. */
	protected String printed() {
		return printed.toString(StandardCharsets.UTF_8);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
