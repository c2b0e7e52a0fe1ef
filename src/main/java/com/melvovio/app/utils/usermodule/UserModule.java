/*
 * Keeps the signed-in attendee's id in private shared preferences; any stored id counts as logged
 * in, and putting null removes the key, which signs out.
 */
package com.melvovio.app.utils.usermodule;

import android.content.Context;
import android.content.SharedPreferences;

public class UserModule {

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("usermodule", Context.MODE_PRIVATE);
	}

	public static boolean isLoggedIn(Context c) {
		return getAttendeeId(c) != null;
	}

	public static String getAttendeeId(Context c) {
		return prefs(c).getString("attendeeid", null);
	}

	public static void setAttendeeId(Context c, String attendeeid) {
		prefs(c).edit().putString("attendeeid", attendeeid).apply();
	}
}
