/*
 * Stand-in for the native game engine, which can't be had here: a Robolectric shadow of GLView
 * (registered in robolectric.properties) whose native methods log what they receive under the
 * tag "engine", so a test can read what reached the engine with ShadowLog.
 */
package kr.co.torlenia.util;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.Arrays;

@Implements(GLView.class)
public class ShadowGLView extends ShadowGLSurfaceView {
	public static final String TAG = "engine";

	@Implementation
	protected static void nativeByteMessage(int msg, byte[] data) {
		Log.i(TAG, "nativeByteMessage " + msg + " " + Arrays.toString(data));
	}

	@Implementation
	protected static void nativeServerCheck() {
		Log.i(TAG, "nativeServerCheck");
	}

	@Implementation
	protected static void nativesendimageByte(int[] pixels, int num) {
		Log.i(TAG, "nativesendimageByte " + pixels.length + " " + num);
	}

	@Implementation
	protected void nativeCheck_JAVA() {
		Log.i(TAG, "nativeCheck_JAVA");
	}

	@Implementation
	protected static void nativeResize(int width, int height) {
		Log.i(TAG, "nativeResize " + width + " " + height);
	}

	@Implementation
	protected static void nativeRender() {
	}

	@Implementation
	protected static void nativeDone() {
		Log.i(TAG, "nativeDone");
	}
}
