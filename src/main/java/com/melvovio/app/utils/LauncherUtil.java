/*
 * Maps a launcher row from the database to one of the app's screens and opens that screen through
 * Navigation. The launcher's event id and parent type and id go along as intent extras.
 */
package com.melvovio.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.melvovio.app.utils.database.DB;

import java.util.Arrays;

public class LauncherUtil {
	private static final String[] MODULES = { "activityfeed", "checkin", "meetingrequest" };
	/**
	 * Screen types in the same order as MODULES; index i of one matches index i of the other, so
	 * both arrays must change together.
	 */
	private static final int[] TYPES = { Navigation.ACTIVITY_FEED, Navigation.CHECKIN, Navigation.MEETING_REQ_ADD };

	/**
	 * True when the app has a screen for the launcher's module.
	 */
	public static boolean hasFragment(TCObject launcher) {
		return Arrays.asList(MODULES).contains(launcher.get("module"));
	}

	public static void open(Activity act, String launcherid) {
		TCObject launcher = DB.getFirstObject("launchers", "id", launcherid);
		// An unknown id gives an empty row whose module is null, which matches no module, so
		// nothing opens and the indexOf below never yields -1.
		if (!hasFragment(launcher))
			return;
		Intent intent = new Intent();
		intent.putExtra("eventid", launcher.get("eventid"));
		intent.putExtra("parenttype", launcher.get("parenttype"));
		intent.putExtra("parentid", launcher.get("parentid"));
		Navigation.open(act, intent, TYPES[Arrays.asList(MODULES).indexOf(launcher.get("module"))], launcher.get("title"));
	}
}
