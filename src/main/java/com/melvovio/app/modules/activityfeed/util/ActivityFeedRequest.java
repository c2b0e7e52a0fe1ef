/*
 * Builds form parameters for the feed calls, always eventid and the logged-in attendeeid first,
 * and sends them through Internet.requestJson. getPosts and getSocialMedia pass a delete
 * statement: on an answer without error the rows it selects are deleted and the answer's posts
 * array is inserted. like and addPost pass none, so only the outcome reaches the listener, on the
 * UI thread.
 */
package com.melvovio.app.modules.activityfeed.util;

import android.content.Context;

import com.melvovio.app.utils.AppParser;
import com.melvovio.app.utils.Internet;
import com.melvovio.app.utils.database.DB;
import com.melvovio.app.utils.usermodule.UserModule;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity feed's server requests. Fetched posts replace the stored ones of their scope; the
 * listener is called on the UI thread.
 */
public class ActivityFeedRequest {

	public interface ActivityFeedListener {
		void onSucces();

		void onFail();
	}

	public static void getPosts(Context c, ActivityFeedListener listener, String eventid, String sessionid, String parentpostid) {
		List<NameValuePair> params = params(c, eventid);
		params.add(new BasicNameValuePair("sessionid", sessionid));
		params.add(new BasicNameValuePair("parentpostid", parentpostid));
		// String.valueOf turns a null sessionid or parentpostid into the text "null", which is how
		// AppParser.insert stores JSON nulls, so a feed without a session deletes the rows stored
		// with "null". Internet leaves the null parameter out of the request.
		request(c, "getPosts", params, listener, "DELETE FROM posts WHERE eventid == ? AND sessionid == ? AND parentpostid == ? AND source == 'activityfeed'",
				eventid, String.valueOf(sessionid), String.valueOf(parentpostid));
	}

	public static void getSocialMedia(Context c, ActivityFeedListener listener, String eventid) {
		// Replaces every stored post of the event whose source is not activityfeed.
		request(c, "getSocialMedia", params(c, eventid), listener, "DELETE FROM posts WHERE eventid == ? AND source != 'activityfeed'", eventid);
	}

	public static void like(Context c, ActivityFeedListener listener, String eventid, String postid, boolean like) {
		List<NameValuePair> params = params(c, eventid);
		params.add(new BasicNameValuePair("postid", postid));
		// The boolean goes over the wire as "1" or "0".
		params.add(new BasicNameValuePair("like", like ? "1" : "0"));
		request(c, "like", params, listener, null);
	}

	public static void post(Context c, ActivityFeedListener listener, String eventid, String sessionid, String parentpostid, String text) {
		List<NameValuePair> params = params(c, eventid);
		params.add(new BasicNameValuePair("sessionid", sessionid));
		params.add(new BasicNameValuePair("parentpostid", parentpostid));
		params.add(new BasicNameValuePair("text", text));
		request(c, "addPost", params, listener, null);
	}

	private static List<NameValuePair> params(Context c, String eventid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventid", eventid));
		params.add(new BasicNameValuePair("attendeeid", UserModule.getAttendeeId(c)));
		return params;
	}

	/**
	 * A refused request fails; posts in the answer replace the rows that delete selects.
	 */
	private static void request(Context c, String method, List<NameValuePair> params, final ActivityFeedListener listener, final String delete, final String... args) {
		Internet.requestJson(method, params, c, new Internet.JsonListener() {
			public void onResult(JSONObject json) {
				// A failed request or unreadable answer (json null) and an answer with an error
				// key both end in onFail.
				if (json == null || json.has("error")) {
					listener.onFail();
					return;
				}
				try {
					// The delete runs before the posts array is read; if the answer has no posts
					// array, getJSONArray throws after the old rows are gone, and onFail is
					// called.
					if (delete != null) {
						DB.execute(delete, args);
						AppParser.insert("posts", json.getJSONArray("posts"));
					}
				} catch (Exception e) {
					listener.onFail();
					return;
				}
				// Reached only when nothing above threw, so each request calls exactly one of the
				// two listener methods.
				listener.onSucces();
			}
		});
	}
}
