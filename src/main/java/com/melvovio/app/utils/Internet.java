package com.melvovio.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvovio.docusign5276.R;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class Internet {

	public interface JsonListener {
		/**
		 * Called on the UI thread; json is null when the request or the answer failed.
		 */
		void onResult(JSONObject json);
	}

	/**
	 * Posts the parameters form-encoded to the api url plus method. Returns the response, or null
	 * when the request fails.
	 */
	public static InputStream requestInputstream(String method, List<NameValuePair> params, Context c) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				if (p.getValue() != null)
					body.append(body.length() == 0 ? "" : "&").append(p.getName()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(c.getString(R.string.api_url) + method).openConnection();
			con.setDoOutput(true);
			con.setConnectTimeout(10000);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return con.getInputStream();
		} catch (Exception e) {
			return null;
		}
	}

	public static String read(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = is.read(buffer)) != -1)
			out.write(buffer, 0, length);
		is.close();
		return out.toString("UTF-8");
	}

	/**
	 * Requests in the background and hands the JSON answer to the listener on the UI thread.
	 */
	public static void requestJson(final String method, final List<NameValuePair> params, final Context c, final JsonListener listener) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = null;
				try {
					json = new JSONObject(read(requestInputstream(method, params, c)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject result = json;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.onResult(result);
					}
				});
			}
		}).start();
	}
}
