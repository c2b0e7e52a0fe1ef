/*
 * Drives the check-in module under Robolectric, end to end. Each test seeds check-ins for event 3
 * through a CheckinUtil, starts Main via Host with that event id, then reads back what the detail
 * screen, its three list tabs, the scan screen and the attendee screens show. The static helpers
 * all work through Host's activity stack: fr finds the fragment in R.id.content of the top
 * Container, tab finds pager pages by their switcher tag, and rows flattens a list adapter into
 * text. Expected times come from t(), taken after seeding.
 */
package com.melvovio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvovio.app.modules.checkin.*;
import com.melvovio.app.modules.checkin.util.CheckinUtil;
import com.melvovio.app.utils.Dateparser;
import com.melvovio.app.utils.database.DB;
import com.melvovio.docusign5276.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CheckinTest {
	/**
	 * Seeds and queries check-ins for event "3", the same id start passes as the extra, so the
	 * screens show what a test wrote here.
	 */
	CheckinUtil util = new CheckinUtil(null, "event", "3");

	/**
	 * Casts the top activity to Container, so callers must already know one is on top; fr(Class)
	 * checks instanceof before calling it.
	 */
	static Fragment fr() {
		return ((Container) Host.top()).getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Steps Host until the content fragment is an instance of c; Host.waitFor throws an
	 * AssertionError after 20 s.
	 */
	static <T> T fr(Class<T> c) {
		Host.waitFor(() -> Host.top() instanceof Container && c.isInstance(fr()));
		return c.cast(fr());
	}

	/**
	 * Waits for the detail fragment. With scan it taps the scan button, waits for the scan
	 * fragment and clicks the second tab, that is child 1 of the tab strip's first child.
	 * switchTabAsks shows that this click raises a dialog. The returned view is the scan
	 * fragment's view in that case.
	 */
	static View start(boolean scan) throws Exception {
		Host.server();
		Host.start(new Intent().putExtra("eventid", "3"));
		View v = fr(CheckinDetailFragment.class).getView();
		if (scan) {
			v.findViewById(R.id.scan).performClick();
			v = fr(CheckinScanFragment.class).getView();
			((ViewGroup) ((ViewGroup) v.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
		}
		return v;
	}

	/**
	 * Host.describe writes each visible non-empty TextView as " [text]" in view-tree order, so the
	 * expected substring also fixes the order of counters and labels.
	 */
	static void shows(String s) {
		assertTrue(Host.describe(Host.top()).contains(s));
	}

	static String t() {
		return Dateparser.toDateTime(RuntimeEnvironment.getApplication(), new Date());
	}

	/**
	 * Pager pages live in the content fragment's child manager under "android:switcher:<pager
	 * id>:<index>"; a page not yet created gives null.
	 */
	static Fragment tab(int i) {
		return fr().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	static void page(View v, int i) {
		((ViewPager) v.findViewById(R.id.pager)).setCurrentItem(i);
		// setCurrentItem only schedules work; this runs the main looper and Host until nothing is
		// pending, so the page and its menu exist.
		Host.waitFor(() -> true);
	}

	/**
	 * Builds a fresh row view per adapter position and joins R.id.text and R.id.sub1 as
	 * "text/sub1;"; an empty adapter gives "".
	 */
	static String rows(Fragment f) {
		String s = "";
		var a = ((ListFragment) f).getListAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View r = a.getView(i, null, null);
			s += ((TextView) r.findViewById(R.id.text)).getText() + "/" + ((TextView) r.findViewById(R.id.sub1)).getText() + ";";
		}
		return s;
	}

	static void click(int button) {
		// Uses whichever dialog was shown last, then lets Host run what the click started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.waitFor(() -> true);
	}

	@Test
	public void overview() throws Exception {
		// One attendee stays in and one goes out again, so the counters read 2 checked in, 1
		// currently in and 1 checked out. The tabs list, in turn, everyone checked in, those still
		// in and those out.
		util.checkin("301");
		util.checkin("302");
		util.checkout("302");
		String t = t();
		View v = start(false);
		shows("[2] [1] [1] [Checked in] [Currently in] [Checked out]");
		// Moving to page 2 makes the pager create the third tab, so tab(2) is not null.
		page(v, 2);
		assertEquals("Finn Gray/Checked in at T;Gina Hale/Checked in at T;|Finn Gray/Checked in at T;|Gina Hale/Checked out at T;".replace("T", t),
				rows(tab(0)) + "|" + rows(tab(1)) + "|" + rows(tab(2)));
	}

	@Test
	public void checkoutAll() throws Exception {
		util.checkin("301");
		util.checkin("302");
		View v = start(false);
		page(v, 1);
		// The item is looked up on the toolbar once the second tab shows; its title is what
		// identifies it.
		assertEquals("Check out all", ((Toolbar) Host.top().findViewById(R.id.toolbar)).getMenu().findItem(7843).getTitle());
		shadowOf(Host.top()).clickMenuItem(7843);
		// The menu click only asks for confirmation, so the counts do not change until the
		// positive button is pressed.
		shows("[2] [2] [0]");
		click(AlertDialog.BUTTON_POSITIVE);
		shows("[2] [0] [2]");
		assertEquals("|Finn Gray/Checked out at T;Gina Hale/Checked out at T;".replace("T", t()), rows(tab(1)) + "|" + rows(tab(2)));
	}

	static String scan(View v, int page, String code) throws Exception {
		// Feeds one preview frame to the camera held in the scanner view. The preview size is set
		// to 200x200, and the QR matrix is written as 200*200 = 40000 luminance bytes, 0 where a
		// module is set and 255 elsewhere. The array is 60000 bytes, 1.5 times that, the size of
		// an NV21 frame. After 300 ms of looper time, it returns "childCount text backgroundHex"
		// for the last child of the tab's R.id.container.
		Camera c = ReflectionHelpers.getField(v.findViewById(R.id.scanner), "camera");
		var p = c.getParameters();
		p.setPreviewSize(200, 200);
		c.setParameters(p);
		var m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		byte[] d = new byte[60000];
		for (int i = 0; i < 40000; i++)
			d[i] = m.get(i % 200, i / 200) ? 0 : (byte) 255;
		shadowOf(c).invokePreviewCallback(d);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ViewGroup g = tab(page).getView().findViewById(R.id.container);
		TextView tv = (TextView) g.getChildAt(g.getChildCount() - 1);
		return g.getChildCount() + " " + tv.getText() + " " + Integer.toHexString(((ColorDrawable) tv.getBackground()).getColor());
	}

	@Test
	public void scan() throws Exception {
		View v = start(true);
		// Dismisses the dialog that start(true) raised by switching tabs.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("1 FINN GRAY CHECKED IN 994caf50", scan(v, 0, "SC-301"));
		assertEquals(1, util.getCurrentlyIn());
		page(v, 1);
		assertEquals("1 FINN GRAY CHECKED OUT 994caf50", scan(v, 1, "SC-301"));
		assertEquals("2 SOMETHING WENT WRONG 99f44336", scan(v, 1, "NOPE"));
		scan(v, 1, "SC-302");
		scan(v, 1, "SC-302");
		assertEquals("4 GINA HALE CHECKED OUT 994caf50", scan(v, 1, "SC-302"));
		// Joins currently-in 0, checked-out 2 and 5 rows in checkins for parent 3 into one string.
		assertEquals("025", "" + util.getCurrentlyIn() + util.getCheckout() + DB.getSize("checkins", "parentid", "3"));
	}

	@Test
	public void rotationKeepsTheTabs() throws Exception {
		util.checkin("301");
		start(false);
		// After recreation the tabs must be found again by tag, and they must hold the same rows.
		Host.recreate();
		assertEquals("Finn Gray/Checked in at T;|Finn Gray/Checked in at T;".replace("T", t()), rows(tab(0)) + "|" + rows(tab(1)));
		shadowOf(Host.top()).clickMenuItem(7843);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", rows(tab(1)));
		fr().getView().findViewById(R.id.scan).performClick();
		fr(CheckinScanFragment.class);
		// The scan screen is recreated too, so the view is fetched again through fr() rather than
		// reused.
		Host.recreate();
		assertEquals("1 GINA HALE CHECKED IN 994caf50", scan(fr().getView(), 0, "SC-302"));
		assertEquals(1, util.getCurrentlyIn());
	}

	@Test
	public void switchTabAsks() throws Exception {
		View v = start(true);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, ((ViewPager) v.findViewById(R.id.pager)).getCurrentItem());
		// The same dialog is still the latest, so cancelling raised no second one.
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void searchAndDetail() throws Exception {
		util.checkin("301");
		util.checkout("301");
		util.checkin("301");
		String d = "Checked in at T/;Checked out at T/;Checked in at T/;".replace("T", t());
		View v = start(false);
		v.findViewById(R.id.search).performClick();
		ListFragment l = fr(CheckinAttendeesFragment.class);
		assertEquals("Finn Gray/;Gina Hale/;", rows(l));
		// -1 opens the detail from the search list; 1, 2 and 0 open it from those tabs. Before
		// each tab, activities are finished until the detail fragment is back on top. Every path
		// must show the same three history rows, with sub1 empty.
		for (int i : new int[] { -1, 1, 2, 0 }) {
			if (i >= 0) {
				while (!(fr() instanceof CheckinDetailFragment)) {
					Host.top().finish();
					Host.waitFor(() -> true);
				}
				page(v, i);
				l = (ListFragment) tab(i);
			}
			l.getListView().performItemClick(null, 0, 0);
			assertEquals(d, rows(fr(CheckinAttendeeDetailFragment.class)));
		}
	}
}
