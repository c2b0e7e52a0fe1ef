/*
 * Formats times as relative spans or as the device's date and time formats.
 */
package com.melvovio.app.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Date;

public class Dateparser {

	public static String getTimeAgo(long time, Context c) {
		// The span is counted in minutes at least, as in "5 minutes ago".
		return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}

	public static String toDateTime(Context c, Date date) {
		// Date and time in the device's formats, joined by one space.
		return DateFormat.getDateFormat(c).format(date) + " " + DateFormat.getTimeFormat(c).format(date);
	}
}
