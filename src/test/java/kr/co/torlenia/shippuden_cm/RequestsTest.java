/*
 * Messages that take the player out of the game: a support mail carrying phone details, links
 * opened from the URL a message carries, a restart, an expiry notice and a check of installed
 * packages. pressOk confirms the latest alert and expects MainG to be finishing.
 */
package kr.co.torlenia.shippuden_cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import kr.co.torlenia.util.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	static void pressOk(Activity main) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestGame.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void supportMailLinksRestartAndExpiredTest() {
		// The SIM operator and line number set here are what the mail body must echo, the number
		// as 01012345678 and 45005 as SK Telecom, along with the other listed parts.
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("45005");
		shadowOf(tm).setLine1Number("+82 10-1234-5678");
		Activity main = TestGame.start().get();

		// Message 131073 starts a SENDTO mail intent to the support address.
		TestGame.send(131073, 0, 0, null);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:help@support.example", mail.getDataString());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		for (String part : new String[] {"01012345678", "SK Telecom", "Google", "게임버전 : 1.0"}) {
			assertTrue(text, text.contains(part));
		}

		// Messages 30005 and 50004 each open the URL in obj as the started intent's data.
		TestGame.send(30005, 0, 0, "market://details?id=game");
		assertEquals("market://details?id=game", shadowOf(main).getNextStartedActivity().getDataString());
		TestGame.send(50004, 0, 0, "http://cross.example/down");
		assertEquals("http://cross.example/down", shadowOf(main).getNextStartedActivity().getDataString());

		// Message 30006 finishes this MainG and starts a new MainG.
		TestGame.send(30006, 0, 0, null);
		assertTrue(main.isFinishing());
		assertEquals(MainG.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main = TestGame.start().get();
		// Message 10000, on a new MainG, shows the expiry alert, and its OK must finish the game.
		TestGame.send(10000, 0, 0, null);
		assertEquals("테스트 기간이 지났습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pressOk(main);
	}

	@Test
	public void listedPackageStopsTheGameAndDestroyReachesTheEngine() {
		// With a package named org.aqua.gg installed, MainG alerts as it starts, and OK finishes
		// it.
		PackageInfo listed = new PackageInfo();
		listed.packageName = "org.aqua.gg";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(listed);
		ActivityController<MainG> controller = TestGame.start();
		pressOk(controller.get());

		// Destroying the activity must reach the engine's nativeDone.
		controller.destroy();
		assertTrue(TestGame.engine().contains("nativeDone"));
	}
}
