package com.melvovio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: starts stubs/server.js, starts each activity the app starts
 * (pausing the one below), destroys a finished one and hands its result to the one that asked for
 * it, which then resumes.
 */
public class Host {
	private static Process server;
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private static final List<Integer> requestCodes = new ArrayList<Integer>();
	/** Intents for other apps (browser, share), newest last. */
	public static final List<Intent> external = new ArrayList<Intent>();
	/** The activities that finished, in turn. */
	public static final List<Activity> ended = new ArrayList<Activity>();

	public static void server() throws Exception {
		if (server != null && server.isAlive())
			return;
		server = new ProcessBuilder("node", "stubs/server.js").redirectOutput(new File("target/server.log")).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("localhost", 8321)) {
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
	}

	public static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	/**
	 * Starts Main with the given extras, as the launcher would.
	 */
	public static Activity start(Intent extras) {
		stack.clear();
		requestCodes.clear();
		external.clear();
		ended.clear();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		launch(extras.setClass(RuntimeEnvironment.getApplication(), Main.class), -1);
		return top();
	}

	private static void launch(Intent intent, int requestCode) {
		if (intent.getComponent() == null) {
			external.add(intent);
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
				stack.clear();
				requestCodes.clear();
			}
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).pause();
			stack.add(Robolectric.buildActivity(c, intent).setup());
			requestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Recreates the activity on top, as a rotation does.
	 */
	public static Activity recreate() {
		stack.get(stack.size() - 1).recreate();
		return waitFor(() -> true);
	}

	/**
	 * The activity on top, or null when the program has ended.
	 */
	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the UI thread and the host until the condition holds (at most 20 s). Returns the
	 * activity on top.
	 */
	public static Activity waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!step() || !condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out on " + (stack.isEmpty() ? "the end" : describe(top())));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return top();
	}

	/**
	 * Waits until an activity of the class is on top.
	 */
	public static <T extends Activity> T waitFor(Class<T> c) {
		return c.cast(waitFor(() -> c.isInstance(top())));
	}

	/**
	 * One round of the host; true when nothing was left to do.
	 */
	private static boolean step() {
		shadowOf(Looper.getMainLooper()).idle();
		if (stack.isEmpty())
			return true;
		IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
		if (next != null) {
			launch(next.intent, next.requestCode);
			return false;
		}
		if (top().isFinishing()) {
			Activity done = stack.remove(stack.size() - 1).pause().stop().destroy().get();
			ended.add(done);
			int requestCode = requestCodes.remove(requestCodes.size() - 1);
			if (stack.isEmpty())
				return true;
			if (requestCode >= 0)
				shadowOf(top()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			stack.get(stack.size() - 1).resume();
			return false;
		}
		return true;
	}

	/**
	 * The title and the texts the screen shows.
	 */
	public static String describe(Activity act) {
		StringBuilder b = new StringBuilder(act.getClass().getSimpleName() + " \"" + act.getTitle() + "\":");
		texts(act.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
	}
}
