package kr.co.torlenia.util;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import kr.co.torlenia.shippuden_cm.MainActivity;
import kr.co.torlenia.shippuden_cm.MainG;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the parts that are missing under Robolectric: the display that draws LoadView's frames,
 * the finger that taps it, and the engine that sends MainActivity its message codes.
 */
public final class TestGame {
	/**
	 * An 800x480 target; frames are drawn into it only to move LoadView's state on.
	 */
	static final Canvas CANVAS = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	public static ActivityController<MainG> start() {
		return Robolectric.buildActivity(MainG.class).setup();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static LoadView loadView() {
		return FHView.fhView.loadView;
	}

	public static int state() {
		return LoadView.m_nState;
	}

	/**
	 * Idles after each frame so whatever the frame posts is handled before the next one.
	 */
	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			loadView().draw(CANVAS);
			idle();
		}
	}

	/** Draws frames until the title waits for a tap. */
	public static void toTitle() {
		// Capped at 100 frames so a title that never comes can't hang the test; callers check the
		// state themselves.
		for (int i = 0; i < 100 && state() != 102; i++) {
			frames(1);
		}
	}

	public static void tap() {
		// An ACTION_UP at (100,100) is what counts as a tap here.
		loadView().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		frames(1);
	}

	public static void send(int what, int arg1, int arg2, Object obj) {
		// The message is handled before send returns, because of the idle.
		MainActivity.mHandlerMain.sendMessage(MainActivity.mHandlerMain.obtainMessage(what, arg1, arg2, obj));
		idle();
	}

	/** What reached the engine, one line a call. */
	public static List<String> engine() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ShadowGLView.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}
}
