/*
 * Static app id and default event id, read by WebLauncher and by Main when no eventid extra is
 * given.
 */
package com.melvovio.app.utils;

public class App {
	public static String id = "1";
	public static String eventid = "1";
}
