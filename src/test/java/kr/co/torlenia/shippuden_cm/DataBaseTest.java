/*
 * Stores an int table per number for one phone-number string, from either an int array or an
 * Integer list, and reads it back at a requested length.
 */
package kr.co.torlenia.shippuden_cm;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {
	@Test
	public void savedTablesComeBackInOrderPerNumber() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		DataBase db = new DataBase("01011112222");
		db.saveData(0, new int[] {3, 1, 2}, activity);
		db.saveData(1, new ArrayList<Integer>(Arrays.asList(7, 8)), activity);
		assertArrayEquals(new int[] {3, 1, 2}, db.loadData(0, 3, activity));
		assertArrayEquals(new int[] {7, 8}, db.loadData(1, 2, activity));

		// Saving table 0 again with one value replaces the whole table: reading 3 then gives {9,
		// 0, 0}, padded with zeros.
		db.saveData(0, new int[] {9}, activity);
		assertArrayEquals(new int[] {9, 0, 0}, db.loadData(0, 3, activity));
		// A number never saved, or the same number under another DataBase string, reads as all
		// zeros.
		assertArrayEquals(new int[3], db.loadData(2, 3, activity));
		assertArrayEquals(new int[3], new DataBase("01033334444").loadData(0, 3, activity));
	}
}
