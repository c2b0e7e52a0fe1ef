/*
 * Wraps one static SQLiteDatabase: open creates the tables listed in SCHEMA, and the query methods
 * return rows as TCObject maps keyed by column name. open must run before any other method, since
 * each of them uses the db field. getFirstObject and getSize build on getListFromDb, which builds
 * the SQL and hands it to getQueryFromDb.
 */
package com.melvovio.app.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvovio.app.utils.TCObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's one SQLite database. Every column is TEXT.
 */
public class DB {
	/**
	 * Each entry is a table name with its column list; open turns it into a CREATE statement.
	 */
	private static final String[] SCHEMA = {
		"app(id, launcherview)",
		"events(id, name)",
		"launchers(id, eventid, module, title, parenttype, parentid)",
		"lo(name, value)",
		"attendees(id, eventid, firstname, name, imageurl)",
		"metavalues(parentType, parentId, name, value)",
		"map(id, eventid, imageurl)",
		"mapv2(id, eventid, imageurl)",
		"posts(postid, eventid, sessionid, parentpostid, source, type, url, text, timestampcreated, firstname, name, username, imageurl, numberoflikes, numberofcomments, liked)",
		"checkins(attendeeid, parenttype, parentid, ischeckin, time, deleted)" };
	private static SQLiteDatabase db;

	public static void open(Context c) {
		db = c.openOrCreateDatabase("melvovio.db", Context.MODE_PRIVATE, null);
		// Example: "lo(name, value)" becomes CREATE TABLE IF NOT EXISTS lo(name TEXT, value TEXT);
		// with IF NOT EXISTS a table already on disk keeps its old columns when an entry here
		// changes.
		for (String table : SCHEMA)
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table.replace(",", " TEXT,").replace(")", " TEXT)"));
	}

	public static List<TCObject> getListFromDb(String table, String column, String value) {
		return getListFromDb(table, column, value, null);
	}

	/**
	 * The column goes into the WHERE clause as it is, so it may carry more conditions before the
	 * compared column; the value is bound as a parameter.
	 */
	public static List<TCObject> getListFromDb(String table, String column, String value, String orderBy) {
		return getQueryFromDb("SELECT * FROM " + table + " WHERE " + column + " == ?" + (orderBy == null ? "" : " ORDER BY " + orderBy), value);
	}

	public static TCObject getFirstObject(String table, String column, String value) {
		List<TCObject> list = getListFromDb(table, column, value);
		// Never returns null: no match gives an empty TCObject, whose get returns null for every
		// column.
		return list.isEmpty() ? new TCObject() : list.get(0);
	}

	public static int getSize(String table, String column, String value) {
		return getListFromDb(table, column, value).size();
	}

	public static List<TCObject> getQueryFromDb(String sql, String... args) {
		List<TCObject> list = new ArrayList<TCObject>();
		// args are bound in order to the ? marks in sql.
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			TCObject row = new TCObject();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// NULL columns are left out of the map, so callers see them as missing keys.
				if (!c.isNull(i))
					row.put(c.getColumnName(i), c.getString(i));
			}
			list.add(row);
		}
		// Closed only after every row has been copied into the list.
		c.close();
		return list;
	}

	public static void execute(String sql, String... args) {
		db.execSQL(sql, args);
	}

	public static void insert(String table, Map<String, String> row) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, String> e : row.entrySet())
			values.put(e.getKey(), e.getValue());
		// Each map key must name a column of the table.
		db.insert(table, null, values);
	}
}
