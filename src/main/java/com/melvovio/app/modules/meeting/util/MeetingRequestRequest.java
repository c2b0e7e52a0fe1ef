/*
 * Sends a meeting request of the logged-in attendee with its title, message, times, location and
 * invitees, and maps the answer to one of two listener calls on the UI thread.
 */
package com.melvovio.app.modules.meeting.util;

import android.content.Context;

import com.melvovio.app.utils.Internet;
import com.melvovio.app.utils.usermodule.UserModule;
import com.melvovio.docusign5276.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a meeting request of the logged-in attendee to the server.
 */
public class MeetingRequestRequest {

	public interface MeetingRequestRequestListener {
		void onError(String message);

		void onComplete();
	}

	public static void create(final Context c, final MeetingRequestRequestListener listener, String eventid, String title,
			String message, String starttime, String endtime, String location, String invitees) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventid", eventid));
		params.add(new BasicNameValuePair("attendeeid", UserModule.getAttendeeId(c)));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("message", message));
		params.add(new BasicNameValuePair("starttime", starttime));
		params.add(new BasicNameValuePair("endtime", endtime));
		params.add(new BasicNameValuePair("location", location));
		params.add(new BasicNameValuePair("invitees", invitees));
		// Parameters whose value is null are left out of the form body by Internet.
		Internet.requestJson("addMeetingRequest", params, c, new Internet.JsonListener() {
			public void onResult(JSONObject json) {
				// No answer gives the generic somethingwrong text, an error key gives the server's
				// message, and any other answer counts as complete.
				if (json == null)
					listener.onError(c.getString(R.string.somethingwrong));
				else if (json.has("error"))
					listener.onError(json.optString("error"));
				else
					listener.onComplete();
			}
		});
	}
}
