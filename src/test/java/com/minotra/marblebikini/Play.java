/*
 * Runs the app under Robolectric for a scripted play or for the tests. start() resets MainCanvas's
 * statics and launches the launcher activity. run() turns one event into frames, key presses,
 * touches, a screenshot, a rotation or a relaunch, and end() stops the game's thread. Key, touch
 * and frame steps end by idling the main looper, so whatever they posted is handled before the
 * next step.
 */
package com.minotra.marblebikini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part under Robolectric: starts the manifest's launcher activity, then plays the
 * events of -Dplay, separated by ';' (see the README). The tests drive the game through it too.
 */
@RunWith(MidletRunner.class)
public class Play {
	/**
	 * Fnt.KFontCharWidth is a public static that the game can reassign; the value kept when Play
	 * loads lets start() put it back.
	 */
	private static final byte[] FONT_WIDTHS = Fnt.KFontCharWidth;

	ActivityController<? extends Activity> controller;
	Activity activity;
	/** The screen as last drawn. */
	Bitmap screen;
	private long downTime;

	@Test
	public void play() throws Exception {
		String qualifiers = System.getProperty("qualifiers");
		if (qualifiers != null) {
			RuntimeEnvironment.setQualifiers(qualifiers);
		}
		start();
		// Events are split on ';' and their words on whitespace; an empty -Dplay gives one empty
		// event, which case "" ignores.
		for (String event : System.getProperty("play", "").split(";")) {
			run(event.trim().split("\\s+"));
		}
		end();
	}

	void run(String... event) throws Exception {
		switch (event[0]) {
		case "wait":
			frames(Integer.parseInt(event[1]));
			break;
		case "key":
			key(Integer.parseInt(event[1]));
			break;
		case "press":
			touch(MotionEvent.ACTION_DOWN, event);
			break;
		case "drag":
			touch(MotionEvent.ACTION_MOVE, event);
			break;
		case "release":
			touch(MotionEvent.ACTION_UP, event);
			break;
		case "tap":
			// A tap is a down and an up at the same point, sharing one down time.
			touch(MotionEvent.ACTION_DOWN, event);
			touch(MotionEvent.ACTION_UP, event);
			break;
		case "shot":
			draw().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(event[1]));
			break;
		case "turn":
			// Switches to whichever orientation the display is not in, and delivers it as a
			// configuration change.
			boolean landscape = activity.getResources().getDisplayMetrics().widthPixels > activity.getResources().getDisplayMetrics().heightPixels;
			RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
			controller.configurationChange();
			idle();
			break;
		case "restart":
			controller.pause().stop().destroy();
			start();
			break;
		case "":
			break;
		default:
			throw new IllegalArgumentException("unknown event " + event[0]);
		}
	}

	/** Starts the manifest's launcher activity on a game whose statics are as a new process has them. */
	void start() throws Exception {
		// The previous game's thread is stopped before the statics are reset.
		end();
		Fnt.KFontCharWidth = FONT_WIDTHS;
		// These statics outlive an activity in one JVM, so each launch sets them as a new process
		// would.
		MainCanvas.controlLength = 0;
		MainCanvas.controlLengthOutlined = 0;
		MainCanvas.wrongSize = false;
		MainCanvas.showNotify = false;
		MainCanvas.hideNotify = false;
		MainCanvas.instructionReleased = true;
		MainCanvas.moveTableAcc = 0;
		MainCanvas.moveTableY = 0;
		MainCanvas.keyStates = 0;
		MainCanvas.lastRun = 0;
		Particles.resetParticles();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		controller = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
		activity = controller.get();
		idle();
	}

	/** Stops the game's thread, as the end of its process would. */
	void end() throws InterruptedException {
		if (X.game != null) {
			Thread thread = X.game.mainThread;
			X.game.mainThread = null;
			thread.join(2000);
			// X.game is cleared only after the join, so a second end() finds nothing to stop.
			X.game = null;
		}
	}

	/** Frames of 35 ms pass while the game's thread runs; the screen is redrawn after each. */
	void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// Sleeping in real time lets the game's thread run; idle then handles what it posted
			// to the main looper.
			Thread.sleep(35);
			idle();
			draw();
		}
	}

	void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	private void touch(int action, String... event) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		// The down time kept from ACTION_DOWN ties moves and the up to the same gesture;
		// coordinates are in the view's pixels.
		MotionEvent motion = MotionEvent.obtain(downTime, now, action, Float.parseFloat(event[1]), Float.parseFloat(event[2]), 0);
		view().dispatchTouchEvent(motion);
		motion.recycle();
		idle();
	}

	View view() {
		// The game's view is the first child of the activity's content frame.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	Bitmap draw() {
		View view = view();
		// Each draw makes a fresh bitmap the size of the view, so a screen that a test kept
		// earlier stays unchanged.
		screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
