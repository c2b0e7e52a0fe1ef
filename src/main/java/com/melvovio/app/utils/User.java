package com.melvovio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

public class User {

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/**
	 * The language kept for the event; the first time it is the device's, which is then kept.
	 */
	public static String getLanguage(Context c, String eventid) {
		String lang = prefs(c).getString("lang" + eventid, null);
		if (lang == null) {
			lang = Locale.getDefault().getLanguage();
			prefs(c).edit().putString("lang" + eventid, lang).apply();
		}
		return lang;
	}

	public static String getDeviceId(Context c) {
		String id = prefs(c).getString("deviceid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs(c).edit().putString("deviceid", id).apply();
		}
		return id;
	}
}
