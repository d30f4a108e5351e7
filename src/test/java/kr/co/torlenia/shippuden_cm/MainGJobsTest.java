/*
 * Drives MainG through TestGame's drawn frames, taps and handler messages, and checks where each
 * job lands: EgamePay calls are read back from the EgamePay log tag, engine calls from
 * TestGame.engine(), and dialogs and started activities from Robolectric's shadows. Each test
 * starts its own MainG, and the helpers reach it through the static MainActivity.mViewFH and
 * mHandlerMain.
 */
package kr.co.torlenia.shippuden_cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.egame.terminal.paysdk.EgamePay;

import com.peldalor.shippuden.egame.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import kr.co.torlenia.util.ActivityEditText;
import kr.co.torlenia.util.FHView;
import kr.co.torlenia.util.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainGJobsTest {
	/**
	 * Renders text the way ShadowGLView logs a byte array, so an expected engine line can be built
	 * from a plain string.
	 */
	static String bytes(String text) {
		return Arrays.toString(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void titleMoreReachesTheSdkAndAboutBlocksTheTapUntilClosed() {
		TestGame.start();
		TestGame.toTitle();
		FHView fh = MainActivity.mViewFH;

		// btnMore must reach EgamePay.moreGame, which only logs; idle() runs whatever the click
		// posted before the log is read.
		fh.findViewById(R.id.btnMore).performClick();
		TestGame.idle();
		assertEquals("moreGame", lastSdkCall());

		// While the view with id 654321987 is shown, a tap on the title must not start the game:
		// no nativeServerCheck, and the state stays 102.
		fh.findViewById(R.id.btnAbout).performClick();
		assertNotNull(fh.findViewById(654321987));
		TestGame.tap();
		assertFalse(TestGame.engine().contains("nativeServerCheck"));
		assertEquals(102, TestGame.state());

		// buttonexit removes that view, and the next tap then does reach nativeServerCheck.
		fh.findViewById(R.id.buttonexit).performClick();
		assertNull(fh.findViewById(654321987));
		TestGame.tap();
		assertTrue(TestGame.engine().contains("nativeServerCheck"));
	}

	@Test
	public void backMessage104AndTheExitDialogFinishMainGThroughTheSdk() {
		Activity main = TestGame.start().get();
		TestGame.toTitle();
		// A back key press on the title must finish MainG.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());

		main = TestGame.start().get();
		// FHMSG_APP_QUIT, sent to a new MainG, finishes it as well.
		TestGame.send(FHView.FHMSG_APP_QUIT, 0, 0, null);
		assertTrue(main.isFinishing());

		main = TestGame.start().get();
		// FHMSG_BACKKEY instead opens a confirm dialog; its negative button must leave MainG
		// running, and its positive button, after a second message, must finish it.
		TestGame.send(FHView.FHMSG_BACKKEY, 0, 0, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("要结束游戏吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestGame.idle();
		assertFalse(main.isFinishing());

		TestGame.send(FHView.FHMSG_BACKKEY, 0, 0, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestGame.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void purchaseReachesTheEngineOnlyWhenPaid() {
		TestGame.start();
		// Message 131072 with arg2 2 asks EgamePay for a purchase with toolsAlias TOOL2; the pay
		// stub answers failure unless told otherwise, so nothing may reach the engine.
		TestGame.send(131072, 0, 2, "0");
		assertTrue(lastSdkCall().contains("toolsAlias=TOOL2"));
		assertFalse(TestGame.engine().toString().contains("nativeByteMessage"));

		// With setPaying(true) every purchase succeeds; the finally resets the static flag so
		// later tests see unpaid again.
		EgamePay.setPaying(true);
		try {
			TestGame.send(131072, 0, 1, "0");
			TestGame.send(131072, 0, 6, "0");
			TestGame.send(131072, 0, 7, "0");
		} finally {
			EgamePay.setPaying(false);
		}
		// Paid items 1, 6 and 7 must be the last three engine lines, in order: code 8192 with byte
		// 0, 8194 with byte 5, and 8193 with byte 6.
		assertEquals(Arrays.asList("nativeByteMessage 8192 [0]", "nativeByteMessage 8194 [5]", "nativeByteMessage 8193 [6]"),
				TestGame.engine().subList(TestGame.engine().size() - 3, TestGame.engine().size()));
	}

	@Test
	public void typedTextComesBackTrimmedAndReachesTheEngine() {
		Activity main = TestGame.start().get();
		// Message 20000 with arg1 5 makes MainG start ActivityEditText for a result; arg1 is the
		// length the text is cut to.
		TestGame.send(20000, 5, 0, null);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ActivityEditText.class.getName(), request.getComponent().getClassName());

		ActivityEditText edit = Robolectric.buildActivity(ActivityEditText.class, request).setup().get();
		((EditText) edit.findViewById(R.id.editText)).setText("hello world");
		// btnChange ends the editor with RESULT_OK; once that result is handed back, only the
		// first five characters, "hello", reach the engine as message 20000.
		edit.findViewById(R.id.btnChange).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		TestGame.idle();
		assertEquals("nativeByteMessage 20000 " + bytes("hello"), last());

		edit = Robolectric.buildActivity(ActivityEditText.class, request).setup().get();
		((EditText) edit.findViewById(R.id.editText)).setText("abc");
		// Back in ActivityEditText also ends it with RESULT_OK.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());

		// An eight-character EditValue built by the test comes back as "abcde", so MainG's own
		// result handling cuts it to arg1.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("EditValue", "abcdefgh"));
		TestGame.idle();
		assertEquals("nativeByteMessage 20000 " + bytes("abcde"), last());
	}

	/**
	 * Message of the newest log line under the EgamePay tag; it throws if nothing has been logged
	 * there.
	 */
	static String lastSdkCall() {
		return ShadowLog.getLogsForTag("EgamePay").get(ShadowLog.getLogsForTag("EgamePay").size() - 1).msg;
	}

	/**
	 * Newest engine call; like lastSdkCall, it needs at least one.
	 */
	static String last() {
		return TestGame.engine().get(TestGame.engine().size() - 1);
	}
}
