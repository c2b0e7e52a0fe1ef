/*
 * Opens the database once when the process starts, and offers a static helper that sets the JVM
 * default locale and the resources' locale to the language stored for an event.
 */
package com.melvovio.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.melvovio.app.utils.User;
import com.melvovio.app.utils.database.DB;

import java.util.Locale;

public class TCApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DB.open(this);
	}

	/**
	 * Applies the language kept for the event as the app's locale.
	 */
	public static void updatelanguage(Context c, String eventid) {
		Locale locale = new Locale(User.getLanguage(c, eventid));
		Locale.setDefault(locale);
		Configuration config = c.getResources().getConfiguration();
		config.setLocale(locale);
		// Strings loaded from c's resources after this call use the new locale; views already on
		// screen keep their old text.
		c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
	}
}
