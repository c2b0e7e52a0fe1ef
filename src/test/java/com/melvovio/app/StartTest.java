/*
 * Covers how Main reaches an event. Each test starts the local server, launches with an eventid
 * extra, then waits for a Container with the expected title, for a WebLauncher or for the program
 * to end. The last test instead feeds AppParser JSON directly and checks which database rows are
 * replaced. App.id is a static shared across tests; one test sets it to "2", and it is put back to
 * "1" after each.
 */
package com.melvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvovio.app.modules.launcher.WebLauncher;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.AppParser;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.database.DB;
import com.melvovio.docusign5276.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void server() throws Exception {
		Host.server();
	}

	@After
	public void app() {
		App.id = "1";
	}

	private static Activity open(String eventid, String title) {
		Host.start(new Intent().putExtra("eventid", eventid));
		return shows(title);
	}

	private static Activity shows(String title) {
		// Waits for a Container on top whose title equals the given text.
		return Host.waitFor(() -> Host.top() instanceof Container && title.equals(Host.top().getTitle()));
	}

	private static ListView list(Activity act) {
		ListView list = (ListView) act.findViewById(android.R.id.list);
		// Lays out the rows, so getChildAt and the item clicks find them.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void overviewListsTheEventsLaunchersAndOpensOne() {
		Host.start(new Intent().putExtra("eventid", "1"));
		// The splash ImageView gets its drawable while the event loads, before the overview title
		// shows.
		Host.waitFor(() -> Host.top().findViewById(R.id.splash) instanceof ImageView && ((ImageView) Host.top().findViewById(R.id.splash)).getDrawable() != null);
		ListView list = list(shows("Open Day"));
		assertEquals("Container \"Open Day\": [Open Day] [Activity feed] [Check-in] [Meetings]", Host.describe(Host.top()));
		// Loading the event also stores attendee metadata, leaving one Scancode row with value
		// SC-101.
		assertEquals(1, DB.getSize("metavalues", "name == 'Scancode' AND value", "SC-101"));
		// Row 1 is Check-in, so tapping it opens that module.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Host.waitFor(() -> "Check-in".equals(Host.top().getTitle()));
	}

	@Test
	public void oneLauncherOpensItsModule() {
		// Event 3 opens Check-in straight away, with no overview in between.
		open("3", "Check-in");
	}

	@Test
	public void webLauncherviewShowsThePageWhoseLinksOpenModules() {
		// With App.id 2, the start opens a WebLauncher that loads the weblauncher URL with appid
		// and eventid.
		App.id = "2";
		Host.start(new Intent().putExtra("eventid", "1"));
		WebLauncher act = Host.waitFor(WebLauncher.class);
		WebView web = (WebView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Open Day", act.getTitle());
		assertEquals("http://localhost:8321/weblauncher?appid=2&eventid=1", shadowOf(web).getLastLoadedUrl());
		// A launcher: link is taken by the client (true) and opens the Meetings module.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "launcher:13"));
		Host.waitFor(() -> "Meetings".equals(Host.top().getTitle()));
	}

	@Test
	public void linktomoduleOpensThatModuleFromTheOverview() {
		// The linktomodule extra opens Check-in from event 1's overview without a tap.
		Host.start(new Intent().putExtra("eventid", "1").putExtra("linktomodule", "checkin"));
		Host.waitFor(() -> "Check-in".equals(Host.top().getTitle()));
	}

	@Test
	public void withTheServerDownLoadingEndsOnWhatIsStored() throws Exception {
		open("1", "Open Day");
		// The first start stores the event, so the second start, with the server stopped, still
		// shows the overview with 3 rows.
		Host.stopServer();
		list(open("1", "Open Day"));
		assertEquals(3, list(Host.top()).getCount());
	}

	@Test
	public void leavingWhileTheEventLoadsEndsQuietly() {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Holds background tasks in a list instead of running them, so the test chooses when the
		// event load runs.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Host.start(new Intent().putExtra("eventid", "1"));
		Host.waitFor(() -> !tasks.isEmpty()).onBackPressed();
		Host.waitFor(() -> Host.top() == null);
		// Runs the held load only after back has ended the program; its result is still written,
		// with 4 launchers for event 1.
		tasks.get(0).run();
		Host.waitFor(() -> true);
		assertEquals(4, DB.getSize("launchers", "eventid", "1"));
	}

	@Test
	public void getEventReplacesOnlyTheEventsRows() throws Exception {
		// Seeds launcher a for event 1, launcher b for event 2 and one lo row.
		DB.execute("INSERT INTO launchers (id, eventid) VALUES ('a', '1'), ('b', '2')");
		DB.execute("INSERT INTO lo (name, value) VALUES ('old', '#000000')");
		String json = "{\"action\":\"continue\",\"tables\":{\"launchers\":[{\"id\":\"c\",\"eventid\":\"1\",\"title\":null}],\"lo\":[]}}";
		AppParser parser = new AppParser(RuntimeEnvironment.getApplication());
		// A continue response for event 1 replaces a with c and leaves b alone. It also empties
		// lo, whose list is empty. The null title is stored as a key with no value.
		assertEquals(AppParser.Action.Continue, parser.parseGetEvent(new ByteArrayInputStream(json.getBytes()), "1"));
		TCObject launcher = DB.getFirstObject("launchers", "eventid", "1");
		assertEquals("c", launcher.get("id"));
		assertTrue(launcher.containsKey("title") && !launcher.has("title"));
		assertEquals(1, DB.getSize("launchers", "eventid", "1"));
		assertEquals(1, DB.getSize("launchers", "eventid", "2"));
		assertEquals(0, DB.getQueryFromDb("SELECT * FROM lo").size());
		// The logintext and noaccess actions map to their own Action values.
		assertEquals(AppParser.Action.LoginText, parser.parseGetEvent(new ByteArrayInputStream("{\"action\":\"logintext\"}".getBytes()), "1"));
		assertEquals(AppParser.Action.NoAccess, parser.parseGetEvent(new ByteArrayInputStream("{\"action\":\"noaccess\"}".getBytes()), "1"));
	}
}
