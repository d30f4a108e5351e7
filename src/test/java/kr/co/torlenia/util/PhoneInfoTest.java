/*
 * Covers PhoneInfo's phone number and its info query string: the &tel= code for each SIM operator,
 * and the &pnum= field, which decodedNumber turns back into a number for comparison.
 */
package kr.co.torlenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {
	final Application app = RuntimeEnvironment.getApplication();
	final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

	@Test
	public void phoneNumberKeepsDigitsWithALocalZero() {
		// A +82 number loses its country code and its separators and gains a leading 0; with no
		// number at all the result is "0".
		shadowOf(tm).setLine1Number("+82 10-1234-5678");
		assertEquals("01012345678", PhoneInfo.getPhoneNumber(app));
		shadowOf(tm).setLine1Number(null);
		assertEquals("0", PhoneInfo.getPhoneNumber(app));
	}

	@Test
	public void phoneInfoFollowsTheOperatorAndEncodesMobileNumbers() {
		String[][] operators = {{"45005", "1"}, {"45004", "2"}, {"45006", "3"}, {"31026", "4"}};
		for (String[] operator : operators) {
			// With TEL_ID set to 40 before each call, &tel= must end in 4 followed by 1, 2, 3 or 4
			// for the four listed operators.
			PhoneInfo.TEL_ID = 40;
			shadowOf(tm).setSimOperator(operator[0]);
			assertTrue(PhoneInfo.getPhoneInfo(app).endsWith("&tel=4" + operator[1]));
		}

		shadowOf(tm).setLine1Number("+821012345678");
		String info = PhoneInfo.getPhoneInfo(app);
		assertTrue(info, info.startsWith("&model=" + Build.MODEL + "&pnum="));
		assertTrue(info, info.contains("&ptype=p&tel="));
		// The decoded pnum is 1234567890 minus the local number without its leading 0: 1234567890
		// − 1012345678 = 222222212. For 016-1234-5678 it is 1234567890 − 1612345678 = −377777788,
		// so the '-' path is exercised too.
		assertEquals(1012345678, 1234567890 - decodedNumber(info));
		shadowOf(tm).setLine1Number("016-1234-5678");
		assertEquals(1612345678, 1234567890 - decodedNumber(PhoneInfo.getPhoneInfo(app)));
	}

	/** Undoes encodePhoneNumber: a digit r, then each character of the difference, digits as two. */
	static int decodedNumber(String info) {
		// The field runs from just after &pnum= up to &ptype, and its first character is the digit
		// r.
		String pnum = info.substring(info.indexOf("&pnum=") + 6, info.indexOf("&ptype"));
		int r = pnum.charAt(0) - '0';
		StringBuilder p = new StringBuilder();
		for (int i = 0, at = 1; at < pnum.length(); i++) {
			if (pnum.charAt(at) == '-') {
				p.append('-');
				at++;
				continue;
			}
			// Each two-digit code is one digit plus an offset: 65 − r at even i and r + 65 at odd
			// i. A '-' is copied as it is, but the loop's i++ still runs for it, so it counts
			// toward the parity.
			int code = Integer.parseInt(pnum.substring(at, at + 2));
			p.append(code - (i % 2 == 1 ? r + 65 : 65 - r));
			at += 2;
		}
		return Integer.parseInt(p.toString());
	}

	@Test
	public void withoutSimTheDeviceIdStandsForTheNumber() {
		// With an empty SIM operator the device id fills pnum as it is: no id gives 0, a short id
		// is kept, and a 13-digit id is cut to its first 12.
		shadowOf(tm).setSimOperator("");
		String[][] ids = {{null, "0"}, {"35", "35"}, {"3567890123456", "356789012345"}};
		for (String[] id : ids) {
			shadowOf(tm).setDeviceId(id[0]);
			String info = PhoneInfo.getPhoneInfo(app);
			assertTrue(info, info.contains("&pnum=" + id[1] + "&"));
		}
	}
}
