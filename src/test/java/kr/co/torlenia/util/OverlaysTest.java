/*
 * FHView's overlays: the two-page agreement, the notice page, the loading screens and view
 * removal, each driven by FHMSG_ messages through TestGame.send. webViews walks the view tree
 * depth first and collects every WebView. finishPage fakes a finished load by calling the view's
 * WebViewClient with its last URL, since Robolectric loads no pages.
 */
package kr.co.torlenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.peldalor.shippuden.egame.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.torlenia.shippuden_cm.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
	static void webViews(View view, List<WebView> found) {
		if (view instanceof WebView) {
			found.add((WebView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				webViews(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	static List<WebView> webViews() {
		List<WebView> found = new ArrayList<WebView>();
		webViews(MainActivity.mViewFH, found);
		return found;
	}

	static void finishPage(WebView wv) {
		shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void agreementNeedsBothPagesAndBothBoxesThenReturnsToLoading() {
		TestGame.start();
		TestGame.toTitle();
		FHView fh = MainActivity.mViewFH;
		// The agreement loads policy0 and policy1 into two WebViews, in the tree order that
		// webViews returns.
		TestGame.send(FHView.FHMSG_SETVIEW, FHView.FHVIEW_AGREE, 0, null);
		List<WebView> pages = webViews();
		assertEquals("file:///android_asset/policy0.html", shadowOf(pages.get(0)).getLastLoadedUrl());
		assertEquals("file:///android_asset/policy1.html", shadowOf(pages.get(1)).getLastLoadedUrl());
		CheckBox cb0 = fh.findViewById(2);
		CheckBox cb1 = fh.findViewById(12);
		Button confirm = fh.findViewById(13);
		// The checkboxes, ids 2 and 12, stay disabled until both pages report finished.
		assertFalse(cb0.isEnabled());
		finishPage(pages.get(0));
		finishPage(pages.get(1));
		assertTrue(cb0.isEnabled() && cb1.isEnabled());

		// Confirm, id 13, is enabled only while both boxes are checked, and unchecking either one
		// disables it again.
		cb0.setChecked(true);
		assertFalse(confirm.isEnabled());
		cb1.setChecked(true);
		assertTrue(confirm.isEnabled());
		cb0.setChecked(false);
		assertFalse(confirm.isEnabled());
		cb0.setChecked(true);

		// Confirming removes views 100 and 101 and puts LoadView back in state 1.
		confirm.performClick();
		TestGame.idle();
		assertNull(fh.findViewById(100));
		assertNull(fh.findViewById(101));
		assertEquals(1, TestGame.state());
	}

	@Test
	public void noticeLoadingAndRemoval() {
		TestGame.start();
		FHView fh = MainActivity.mViewFH;
		TestGame.send(FHView.FHMSG_SETVIEW, FHView.FHVIEW_NOTICE, 0, null);
		// The notice page's JavaScript interface, registered as android, closes it with
		// webview_finish, which leaves FHView empty once the looper runs.
		WebView notice = webViews().get(0);
		assertEquals("http://web.notice-host.example:10100/notice.asp", shadowOf(notice).getLastLoadedUrl());
		((FHView.JavaScriptInterface) shadowOf(notice).getJavascriptInterface("android")).webview_finish();
		TestGame.idle();
		assertEquals(0, fh.getChildCount());

		TestGame.start();
		TestGame.toTitle();
		// FHVIEW_LOADING sets state 0, and 36 frames later the state is 1.
		TestGame.send(FHView.FHMSG_SETVIEW, FHView.FHVIEW_LOADING, 0, null);
		assertEquals(0, TestGame.state());
		TestGame.frames(36);
		assertEquals(1, TestGame.state());

		fh = MainActivity.mViewFH;
		TestGame.send(FHView.FHMSG_REMOVEVIEW, 0, 0, null);
		assertEquals(0, fh.getChildCount());
		// FHVIEW_LOADING_SET puts arg2 into the state, here 4 and later 5.
		TestGame.send(FHView.FHMSG_SETVIEW, FHView.FHVIEW_LOADING_SET, 4, null);
		assertEquals(4, TestGame.state());
		LoadView tips = TestGame.loadView();
		// Each of the five packages, load0 to load4, is drawn for 24 frames after the tip index
		// and its 800 by 480 PKGImage are set by hand; this passes only if no drawing throws.
		for (int pack = 0; pack < 5; pack++) {
			tips.m_nRandImage = pack;
			tips.pkgLoadImage = new PKGImage(MainActivity.mViewFH.getContext(), "load" + pack + ".pkg", 800, 480);
			TestGame.frames(24);
		}
		TestGame.send(FHView.FHMSG_REMOVEVIEW, 0, 0, null);
		TestGame.send(FHView.FHMSG_SETVIEW, FHView.FHVIEW_LOADING_SET, 5, null);
		assertEquals(5, TestGame.state());
		TestGame.frames(12);

		TestGame.start();
		TestGame.toTitle();
		fh = MainActivity.mViewFH;
		// FHMSG_REMOVEVIEW_ONE removes only the view in obj: the title's layoutBtn goes, taking
		// btnMore with it, and one child stays.
		TestGame.send(FHView.FHMSG_REMOVEVIEW_ONE, 0, 0, fh.findViewById(R.id.layoutBtn));
		assertNull(fh.findViewById(R.id.btnMore));
		assertEquals(1, fh.getChildCount());
	}
}
