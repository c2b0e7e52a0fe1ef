package com.melvovio.app.utils;

import android.graphics.Color;

import com.melvovio.app.utils.database.DB;

/**
 * The event's look, as the server sends it in table lo.
 */
public class LO {

	public static int getLo(String name) {
		try {
			return Color.parseColor(getLoUrl(name));
		} catch (Exception e) {
			return Color.BLACK;
		}
	}

	public static String getLoUrl(String name) {
		return DB.getFirstObject("lo", "name", name).get("value");
	}
}
