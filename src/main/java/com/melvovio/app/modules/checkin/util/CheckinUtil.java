package com.melvovio.app.modules.checkin.util;

import android.content.Context;

import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.database.DB;

import java.util.List;

/**
 * Check-ins of one parent. Each check-in or check-out is a new row; an attendee's latest row that
 * is not deleted tells whether they are in or out.
 */
public class CheckinUtil {
	private String parenttype, parentid;

	public CheckinUtil(Context context, String parenttype, String parentid) {
		this.parenttype = parenttype;
		this.parentid = parentid;
	}

	public void checkin(String attendeeid) {
		add(attendeeid, "1");
	}

	public void checkout(String attendeeid) {
		add(attendeeid, "0");
	}

	private void add(String attendeeid, String ischeckin) {
		DB.execute("INSERT INTO checkins (attendeeid, parenttype, parentid, ischeckin, time, deleted) VALUES (?, ?, ?, ?, ?, '0')",
				attendeeid, parenttype, parentid, ischeckin, String.valueOf(System.currentTimeMillis()));
	}

	public void checkoutAllAttendees() {
		for (TCObject attendee : getLatest("1"))
			checkout(attendee.get("id"));
	}

	public int getCurrentlyIn() {
		return getLatest("1").size();
	}

	public int getCheckout() {
		return getLatest("0").size();
	}

	/**
	 * The attendees whose latest row is a check-in ("1") or a check-out ("0"), with its time.
	 */
	public List<TCObject> getLatest(String ischeckin) {
		return DB.getQueryFromDb("SELECT attendees.id, attendees.firstname || ' ' || attendees.name AS name, attendees.imageurl, c.time FROM checkins c INNER JOIN attendees ON c.attendeeid == attendees.id"
				+ " WHERE c.parenttype == ? AND c.parentid == ? AND c.ischeckin == ? AND c.rowid == (SELECT rowid FROM checkins WHERE attendeeid == c.attendeeid AND parenttype == c.parenttype"
				+ " AND parentid == c.parentid AND deleted != '1' ORDER BY CAST(time AS INTEGER) DESC, rowid DESC LIMIT 1) ORDER BY firstname COLLATE LOCALIZED, attendees.name COLLATE LOCALIZED",
				parenttype, parentid, ischeckin);
	}
}
