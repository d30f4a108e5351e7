/*
 * Stand-in for the billing SDK, which can't be had here: no purchase is made. pay() answers
 * unpaid unless a test's own call to setPaying(true) asks it to answer paid; exit() confirms at
 * once; init() and moreGame() only log that they were asked.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	static final String TAG = "EgamePay";
	private static boolean paying;

	/** Only a test sets this. */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		if (paying) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}

	public static void moreGame(Activity activity) {
		Log.i(TAG, "moreGame");
	}

	public static void exit(Activity activity, EgameExitListener listener) {
		Log.i(TAG, "exit");
		listener.exit();
	}
}
