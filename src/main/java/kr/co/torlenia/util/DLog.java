package kr.co.torlenia.util;

import android.util.Log;

/**
 * The app's log calls, written to android.util.Log under the given tag.
 */
public class DLog {
	/**
	 * Each level forwards tag and msg unchanged to the matching Log method; nothing is filtered
	 * here.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
