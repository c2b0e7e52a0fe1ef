/*
 * Tests login and event access against the local server, which is started before each test. The
 * event-2 tests fill the Login form directly. The feed test goes from event 1's launcher grid into
 * the feed and out through Login. The language test stops that server and answers getEvent itself,
 * to capture the request body. Screens are matched by title through Host.waitFor, and the default
 * locale is put back after each test.
 */
package com.melvovio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.melvovio.app.modules.launcher.Login;
import com.melvovio.docusign5276.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login and access to an event. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Saved so down() can undo a Locale.setDefault the app makes during a test, as in
	 * eventLanguage.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void up() throws Exception {
		Host.server();
	}

	@After
	public void down() {
		Locale.setDefault(locale);
	}

	private static Application ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static Activity title(String t) {
		// Host.top() is null once the program has ended, so it is checked before the title is
		// read.
		return Host.waitFor(() -> Host.top() != null && t.equals(String.valueOf(Host.top().getTitle())));
	}

	private static Login login(String l, String p, boolean stay) {
		// Waits for a Login on top, then fills and submits its form; the outcome appears later, so
		// callers wait on a toast or title.
		Login a = Host.waitFor(Login.class);
		((EditText) a.findViewById(R.id.login)).setText(l);
		((EditText) a.findViewById(R.id.password)).setText(p);
		((CheckBox) a.findViewById(R.id.stayloggedin)).setChecked(stay);
		a.findViewById(R.id.button).performClick();
		return a;
	}

	/** Taps row i of the list and returns the row's view. */
	private static View tap(ListView l, int i) {
		// The row comes from the adapter rather than from the list's children, so no layout is
		// needed; the same view goes to performItemClick.
		View row = l.getAdapter().getView(i, null, l);
		l.performItemClick(row, i, i);
		return row;
	}

	private static ListView list(Activity a) {
		// The content fragment's root view is the ListView itself.
		return (ListView) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content).getView();
	}

	@Test
	public void eventNeedsLogin() {
		Host.start(new Intent().putExtra("eventid", "2"));
		Login a = login("dora", "", false);
		// An empty password gives the complete_form toast at once, with no wait for the server.
		assertEquals(ctx().getString(R.string.complete_form), ShadowToast.getTextOfLatestToast());
		login("dora", "wrong", false);
		Host.waitFor(() -> "Wrong login or password".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the same Login instance on top.
		assertSame(a, Host.top());
		login("dora", "secret3", false);
		title("Members Meeting");
	}

	@Test
	public void stayLoggedIn() {
		Host.start(new Intent().putExtra("eventid", "2"));
		login("dora", "secret3", true);
		title("Members Meeting");
		// With deviceid removed, the second start still reaches the event without Login, from what
		// was stored for stay-logged-in.
		ctx().getSharedPreferences("user", 0).edit().remove("deviceid").commit();
		Host.start(new Intent().putExtra("eventid", "2"));
		assertFalse(Host.waitFor(() -> Host.top() instanceof Login || "Members Meeting".equals(String.valueOf(Host.top().getTitle()))) instanceof Login);
	}

	@Test
	public void noAccess() {
		// Stored credentials with stayloggedin skip the form. This user has no access to event 2,
		// so the program ends, and the first finished activity reports result code 415.
		ctx().getSharedPreferences("usermodule", 0).edit().putBoolean("stayloggedin", true).putString("login", "anna").putString("password", "secret1").commit();
		Host.start(new Intent().putExtra("eventid", "2"));
		Host.waitFor(() -> Host.top() == null);
		assertEquals(ctx().getString(R.string.You_have_no_access_to_this_event), ShadowToast.getTextOfLatestToast());
		// Host.ended keeps finished activities in order, so index 0 is the first to end.
		assertEquals(415, shadowOf(Host.ended.get(0)).getResultCode());
	}

	@Test
	public void loginFromFeed() {
		Host.start(new Intent().putExtra("eventid", "1"));
		Activity grid = title("Open Day");
		tap((ListView) grid.findViewById(android.R.id.list), 0);
		Activity feed = title("Activity feed");
		ListView f = list(feed);
		// Tapping a feed row while logged out opens Login; the tapped row's icon is gone.
		assertEquals(View.GONE, tap(f, 0).findViewById(R.id.icon).getVisibility());
		shadowOf(Host.waitFor(Login.class)).clickMenuItem(android.R.id.home);
		// Home on Login returns to the very same feed activity.
		assertSame(feed, Host.waitFor(() -> true));
		tap(f, 0);
		login("anna", "secret1", false);
		// After login, the grid on top is a new activity, not the first one, and the first feed
		// row now shows its icon.
		Activity again = Host.waitFor(() -> Host.top() != grid && "Open Day".equals(String.valueOf(Host.top().getTitle())));
		tap((ListView) again.findViewById(android.R.id.list), 0);
		f = list(title("Activity feed"));
		assertEquals(View.VISIBLE, f.getAdapter().getView(0, null, f).findViewById(R.id.icon).getVisibility());
	}

	@Test
	public void eventLanguage() throws Exception {
		// Frees port 8321 for a JDK HttpServer. It records the getEvent body and answers 500 with
		// no body; the next test's Host.server() starts the stubs server again, since that process
		// is no longer alive.
		Host.stopServer();
		String[] body = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8321), 0);
		server.createContext("/getEvent", x -> {
			body[0] = new String(x.getRequestBody().readAllBytes());
			x.sendResponseHeaders(500, -1);
			x.close();
		});
		server.start();
		// With lang1 set to de, the app switches the default locale and sends lang=de in the
		// getEvent form body.
		ctx().getSharedPreferences("user", 0).edit().putString("lang1", "de").commit();
		Host.start(new Intent().putExtra("eventid", "1"));
		Host.waitFor(() -> "de".equals(Locale.getDefault().getLanguage()));
		server.stop(0);
		assertTrue(body[0].contains("&lang=de&"));
	}
}
