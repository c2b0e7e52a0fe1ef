package com.melvovio.app.utils;

import android.content.Context;

import com.melvovio.app.utils.database.DB;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;

public class AppParser {
	public enum Action { Continue, LoginText, NoAccess }

	private Context context;

	public AppParser(Context context) {
		this.context = context;
	}

	/**
	 * Reads the getEvent answer: each table's rows of the event replace the stored ones, app and lo
	 * are replaced whole. Without an answer the app continues on what is stored.
	 */
	public Action parseGetEvent(InputStream is, String eventid) {
		if (is == null)
			return Action.Continue;
		try {
			JSONObject json = new JSONObject(Internet.read(is));
			String action = json.optString("action");
			if (action.equals("logintext"))
				return Action.LoginText;
			if (action.equals("noaccess"))
				return Action.NoAccess;
			JSONObject tables = json.getJSONObject("tables");
			Iterator<String> names = tables.keys();
			while (names.hasNext()) {
				String table = names.next();
				if (table.equals("metavalues"))
					DB.execute("DELETE FROM metavalues WHERE parentId IN (SELECT id FROM attendees WHERE eventid == ?)", eventid);
				else if (table.equals("app") || table.equals("lo"))
					DB.execute("DELETE FROM " + table);
				else
					DB.execute("DELETE FROM " + table + " WHERE " + (table.equals("events") ? "id" : "eventid") + " == ?", eventid);
				insert(table, tables.getJSONArray(table));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Action.Continue;
	}

	/**
	 * Stores the rows; JSON nulls become the text "null".
	 */
	public static void insert(String table, JSONArray rows) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			TCObject tc = new TCObject();
			Iterator<String> keys = row.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				tc.put(key, row.optString(key));
			}
			DB.insert(table, tc);
		}
	}
}
