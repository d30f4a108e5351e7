/*
 * MainG starts in LoadView state 1, and drawn frames bring it to the title state 102 with More and
 * About shown and nativeCheck_JAVA sent; one tap then sends nativeServerCheck and empties FHView.
 */
package kr.co.torlenia.shippuden_cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peldalor.shippuden.egame.R;

import kr.co.torlenia.util.FHView;
import kr.co.torlenia.util.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainGStartTest {
	@Test
	public void loadingFramesLeadToTheTitleAndATapStartsTheGame() {
		TestGame.start();
		FHView fh = MainActivity.mViewFH;
		assertEquals(1, TestGame.state());
		TestGame.toTitle();
		assertEquals(102, TestGame.state());
		assertTrue(TestGame.engine().contains("nativeCheck_JAVA"));
		assertNotNull(fh.findViewById(R.id.btnMore));
		assertNotNull(fh.findViewById(R.id.btnAbout));

		TestGame.tap();
		assertTrue(TestGame.engine().contains("nativeServerCheck"));
		assertEquals(0, fh.getChildCount());
	}
}
