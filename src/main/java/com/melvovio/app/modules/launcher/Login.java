/*
 * Collects login and password and sends the login, time in seconds and an MD5 hash that mixes the
 * password with a salt instead of the password itself. An answer with attendeeid stores it, may
 * save the credentials, may restart Main on the event, and finishes with RESULT_OK; Up finishes
 * with RESULT_CANCELED, other failures toast and stay.
 */
package com.melvovio.app.modules.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.Toolbar;

import com.melvovio.app.Main;
import com.melvovio.app.utils.Converter;
import com.melvovio.app.utils.Event;
import com.melvovio.app.utils.Internet;
import com.melvovio.app.utils.User;
import com.melvovio.app.utils.usermodule.UserModule;
import com.melvovio.docusign5276.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs the attendee in for the event. With restart the app starts anew on the current event.
 */
public class Login extends Activity implements View.OnClickListener {
	private EditText login, password;
	private CheckBox stayloggedin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setActionBar((Toolbar) findViewById(R.id.toolbar));
		// The Up arrow shows only when the caller asks for it with homebutton.
		getActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("homebutton", false));
		login = (EditText) findViewById(R.id.login);
		password = (EditText) findViewById(R.id.password);
		stayloggedin = (CheckBox) findViewById(R.id.stayloggedin);
		findViewById(R.id.button).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		final String l = login.getText().toString(), p = password.getText().toString();
		// Unlike the post screen, fields are not trimmed, so a field of only spaces passes this
		// check.
		if (l.length() == 0 || p.length() == 0) {
			Toast.makeText(this, R.string.complete_form, Toast.LENGTH_SHORT).show();
			return;
		}
		// An eventid extra wins over the event held by Event.
		final String eventid = getIntent().hasExtra("eventid") ? getIntent().getStringExtra("eventid") : Event.getInstance().getId();
		// Seconds since the epoch; the same value is sent as currenttimestamp beside the hash it
		// is mixed into.
		String curtime = String.valueOf((int) (System.currentTimeMillis() / 1000));
		String salt = "REPLACE_WITH_SALT";
		List<NameValuePair> postparams = new ArrayList<NameValuePair>();
		postparams.add(new BasicNameValuePair("eventid", eventid));
		postparams.add(new BasicNameValuePair("login", l));
		// The hash is md5 of login, then the seconds, then md5(password + salt), then salt, each
		// digest as 32 lowercase hex characters.
		postparams.add(new BasicNameValuePair("hash", Converter.md5(l + curtime + Converter.md5(p + salt) + salt)));
		postparams.add(new BasicNameValuePair("currenttimestamp", curtime));
		postparams.add(new BasicNameValuePair("deviceid", User.getDeviceId(this)));
		Internet.requestJson("login", postparams, this, new Internet.JsonListener() {
			public void onResult(JSONObject json) {
				if (json == null || !json.has("attendeeid")) {
					// Without attendeeid the server's error text is shown, or an empty toast when
					// the answer has no error key, since optString then returns "".
					Toast.makeText(Login.this, json == null ? getString(R.string.somethingwrong) : json.optString("error"), Toast.LENGTH_LONG).show();
					return;
				}
				UserModule.setAttendeeId(Login.this, json.optString("attendeeid"));
				if (stayloggedin.isChecked())
					getSharedPreferences("usermodule", Context.MODE_PRIVATE).edit().putBoolean("stayloggedin", true)
							.putString("login", l).putString("password", p).apply();
				// restart clears the task and starts Main anew with the event's id, which Main
				// passes on to the event loading.
				if (getIntent().getBooleanExtra("restart", false))
					startActivity(new Intent(Login.this, Main.class).putExtra("eventid", eventid)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				// The result and finish still run after a restart, closing this screen in either
				// case.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
