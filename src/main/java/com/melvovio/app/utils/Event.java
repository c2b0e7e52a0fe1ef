/*
 * Process-wide holder of the current event id in one eagerly created instance; the id is null
 * until setId is called.
 */
package com.melvovio.app.utils;

public class Event {
	private static Event instance = new Event();
	private String id;

	public static Event getInstance() {
		return instance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
