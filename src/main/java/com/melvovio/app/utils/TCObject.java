package com.melvovio.app.utils;

import java.util.HashMap;

/**
 * One database row. Columns that are SQL NULL are not present.
 */
public class TCObject extends HashMap<String, String> {

	public String get(String key, String def) {
		return containsKey(key) ? get(key) : def;
	}

	/**
	 * A value stored as the text "null" counts as absent.
	 */
	public boolean has(String key) {
		return containsKey(key) && !"null".equals(get(key));
	}
}
