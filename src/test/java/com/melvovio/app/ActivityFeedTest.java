/*
 * Runs the activity feed under Robolectric, with Host.server() started, and checks what the list
 * shows and does: post order and row contents, a post's thread, a session feed, social links,
 * writing posts and comments, liking and sharing. Each test goes through open, which starts the
 * host for event 1, clicks the first entry on the event screen and waits for a feed with more than
 * five items. Items are read through getItemAtPosition and rows through the adapter, where
 * position 0 is the write row, so posts start at 1.
 */
package com.melvovio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;
import com.melvovio.app.modules.activityfeed.view.ActivityFeedView;
import com.melvovio.app.modules.launcher.Login;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.images.FastImageLoader;
import com.melvovio.app.utils.usermodule.UserModule;
import com.melvovio.docusign5276.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {
	private ListView v;

	/**
	 * who is stored as the attendee id before start; null means signed out.
	 */
	private void open(String who) throws Exception {
		Host.server();
		UserModule.setAttendeeId(RuntimeEnvironment.getApplication(), who);
		Host.start(new Intent().putExtra("eventid", "1"));
		// Waits until the top activity's title is the event's name, then clicks the first item of
		// its list.
		ListView l = Host.waitFor(() -> "Open Day".equals(Host.top().getTitle())).findViewById(android.R.id.list);
		shadowOf(l).populateItems();
		l.performItemClick(l.getChildAt(0), 0, 0);
		view("Activity feed", 5);
	}

	private void view(String title, int n) {
		// Waits until the content's first child is a feed list with more than n items, then keeps
		// it in v for the other helpers.
		Host.waitFor(() -> title.equals(Host.top().getTitle()) && child() instanceof ActivityFeedView && ((ListView) child()).getCount() > n);
		v = (ListView) child();
	}

	private View child() {
		return ((ViewGroup) Host.top().findViewById(R.id.content)).getChildAt(0);
	}

	private int pos(String id) {
		// There is no end check, so the id must be present in the list.
		for (int i = 1;; i++)
			if (id.equals(item(i).get("postid")))
				return i;
	}

	private TCObject item(int i) {
		return (TCObject) v.getItemAtPosition(i);
	}

	private View row(int i) {
		return v.getAdapter().getView(i, null, v);
	}

	private void click(int i) {
		v.performItemClick(row(i), i, 0);
		Host.waitFor(() -> true);
	}

	/**
	 * Joins the texts of the given views, each followed by "|", so a row is checked with one
	 * string.
	 */
	private String s(View row, int... ids) {
		String s = "";
		for (int id : ids)
			s += ((TextView) row.findViewById(id)).getText() + "|";
		return s;
	}

	private int res(View row, int id) {
		// The resource id the image's drawable was created from, read through Robolectric's
		// shadow.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void feed() throws Exception {
		open(null);
		// Posts must be newest first: each timestampcreated sorts, as text, at or after the next
		// one.
		for (int i = 2; i < v.getCount(); i++)
			assertTrue(item(i - 1).get("timestampcreated").compareTo(item(i).get("timestampcreated")) >= 0);
		View p2 = row(pos("p2")), tw = row(pos("1234567890"));
		// Expected: the write row's text, then p2's name, initial, time, text, likes and comments,
		// then the tweet's name, initial, text and likes.
		assertEquals("Write a post|Ben Cole|BC|Dec 1, 2026|The main stage|0|0|openday|O|Doors open at 9|3|", s(row(0), R.id.text)
				+ s(p2, R.id.name, R.id.initial, R.id.time, R.id.text, R.id.likesTxt, R.id.commentsTxt) + s(tw, R.id.name, R.id.initial, R.id.text, R.id.likesTxt));
		assertEquals(View.VISIBLE, p2.findViewById(R.id.image).getVisibility());
		assertEquals(R.drawable.icon_activity_message, res(p2, R.id.imagetype));
		assertEquals(R.drawable.icon_activity_twitter, res(tw, R.id.imagetype));
	}

	@Test
	public void thread() throws Exception {
		open(null);
		click(pos("p1"));
		view("Detail", 1);
		View r = row(pos("p3"));
		assertEquals("Comment|See you there|", s(row(0), R.id.text) + s(r, R.id.text));
		assertEquals(View.GONE, r.findViewById(R.id.actions).getVisibility());
	}

	@Test
	public void session() throws Exception {
		open(null);
		// A feed for session s1 built directly; it must hold two entries with p4 at position 1.
		v = new ActivityFeedView((FragmentActivity) Host.top(), "1", "s1", null);
		((ActivityFeedView) v).onResume();
		Host.waitFor(() -> v.getCount() == 2);
		assertEquals(1, pos("p4"));
	}

	@Test
	public void social() throws Exception {
		open(null);
		click(pos("1234567890"));
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.twitter.android";
		// The first click on the tweet ran without the Twitter app and the later one runs with it,
		// so the two recorded tweet intents differ only in package.
		shadowOf(Host.top().getPackageManager()).installPackage(pi);
		for (String id : new String[] { "1234567890", "111_222", "ig1" })
			click(pos(id));
		// The Facebook post's id is changed to one with no underscore; the expected list has no
		// entry for that click.
		item(pos("111_222")).put("postid", "333");
		click(pos("333"));
		String tw = "https://twitter.com/openday/status/1234567890 ";
		assertEquals("[" + tw + "null, " + tw + "com.twitter.android, https://www.facebook.com/111/posts/222 null, https://www.instagram.com/p/abc/ null]",
				Host.external.stream().map(i -> i.getDataString() + " " + i.getPackage()).toList().toString());
	}

	private void write(String text) {
		click(0);
		Activity a = Host.waitFor(() -> child() instanceof EditText);
		// Clicking menu item 18988 with an empty field must give the form toast; the same item is
		// clicked again after the text is set.
		shadowOf(a).clickMenuItem(18988);
		assertEquals("Please complete the form", ShadowToast.getTextOfLatestToast());
		((EditText) child()).setText(text);
		shadowOf(a).clickMenuItem(18988);
	}

	@Test
	public void post() throws Exception {
		open(null);
		click(0);
		// Writing while signed out must open Login with homebutton and restart set; the test
		// leaves it through the home item and then sets the id directly.
		Login l = Host.waitFor(Login.class);
		assertTrue(l.getIntent().getBooleanExtra("homebutton", false) && l.getIntent().getBooleanExtra("restart", false));
		shadowOf(l).clickMenuItem(android.R.id.home);
		UserModule.setAttendeeId(l, "101");
		// nanoTime makes the text unique, so the wait matches this post and not one from an
		// earlier run.
		String text = "Post " + System.nanoTime();
		write(text);
		// The new post must come first, at position 1.
		Host.waitFor(() -> text.equals(item(1).get("text")));
		click(1);
		view("Detail", 0);
		write("Re");
		view("Detail", 1);
		assertEquals("Re", item(1).get("text"));
	}

	@Test
	public void like() throws Exception {
		open("103");
		for (int k = 0; k < 2; k++) {
			String l = item(pos("p1")).get("liked");
			// Expected count after the click: one less when already liked ("1"), one more
			// otherwise; the two rounds like and then unlike.
			int n = Integer.parseInt(item(pos("p1")).get("numberoflikes")) + (l.equals("1") ? -1 : 1);
			row(pos("p1")).findViewById(R.id.likes).performClick();
			Host.waitFor(() -> !l.equals(item(pos("p1")).get("liked")));
			View r = row(pos("p1"));
			assertEquals(n + "|", s(r, R.id.likesTxt));
			assertEquals(l.equals("1") ? R.drawable.likes : R.drawable.liked, res(r, R.id.likes));
		}
		// An attendee id the server rejects must give the error toast, and no id at all must open
		// Login.
		UserModule.setAttendeeId(v.getContext(), "999");
		row(pos("p1")).findViewById(R.id.likes).performClick();
		Host.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
		UserModule.setAttendeeId(v.getContext(), null);
		row(pos("p1")).findViewById(R.id.likes).performClick();
		Host.waitFor(Login.class);
	}

	@Test
	public void share() throws Exception {
		open("101");
		row(pos("p1")).findViewById(R.id.share).performClick();
		View r = row(pos("p2"));
		// c is the cache file of p2's image; waiting until its length equals the stub's means the
		// download is done before sharing.
		File png = new File("stubs/images/stage.png"), c = new File(new FastImageLoader(v.getContext()).getPath(item(pos("p2")).get("url")));
		Host.waitFor(() -> c.length() == png.length());
		r.findViewById(R.id.share).performClick();
		// Two external intents: first p1's text share, then p2's image share.
		Host.waitFor(() -> Host.external.size() == 2);
		Intent t = Host.external.get(0), i = Host.external.get(1);
		assertEquals("text/plain Welcome to Open Day! image/* The main stage", t.getType() + " " + t.getStringExtra(Intent.EXTRA_TEXT) + " " + i.getType() + " " + i.getStringExtra(Intent.EXTRA_TEXT));
		File f = new File(((Uri) i.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The shared picture is a file in the Melvovio folder, outside the cache folder, with the
		// same bytes as the stub image.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Melvovio"), f.getParentFile());
		assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(f.toPath()));
	}
}
