/*
 * Starts the event-loading screen with this activity's extras, filling in App.eventid when no
 * eventid came along; each RESULT_OK from it starts loading again, and any other result finishes
 * this activity.
 */
package com.melvovio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvovio.app.utils.App;
import com.melvovio.app.utils.Navigation;

/**
 * The start: loads the event, and loads it again after a login.
 */
public class Main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a first creation starts the load, so recreation after a rotation does not open a
		// second loading screen on top of the first.
		if (savedInstanceState == null)
			loadEvent();
	}

	private void loadEvent() {
		Intent intent = new Intent();
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		if (!intent.hasExtra("eventid"))
			intent.putExtra("eventid", App.eventid);
		Navigation.openForResult(this, intent, Navigation.LOAD_EVENT, "", 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK)
			loadEvent();
		else
			finish();
	}
}
