/*
 * Lists one attendee's non-deleted check-in rows for any parent, newest first, as "Checked in at"
 * or "Checked out at" texts with locale date and time.
 */
package com.melvovio.app.modules.checkin;

import android.os.Bundle;

import com.melvovio.app.BaseListFragment;
import com.melvovio.app.utils.Dateparser;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.database.DB;
import com.melvovio.docusign5276.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An attendee's check-in and check-out times, newest first.
 */
public class CheckinAttendeeDetailFragment extends BaseListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained fragment filled its list on the first pass, so it is not rebuilt.
		if (retained) return;

		List<Object> list = new ArrayList<Object>();
		// The column argument ends in attendeeid, so the value completes the condition; CAST makes
		// times sort as numbers, so "999" does not rank above "1000" as text would, and rowid
		// breaks ties between equal times.
		for (TCObject row : DB.getListFromDb("checkins", "deleted != '1' AND attendeeid", getArguments().getString("attendeeid"), "CAST(time AS INTEGER) DESC, rowid DESC")) {
			String time = Dateparser.toDateTime(getActivity(), new Date(Long.valueOf(row.get("time"))));
			// Only ischeckin "1" reads as a check-in; every other value is shown as a check-out.
			list.add(new TCListObject(null, getString(row.get("ischeckin").equals("1") ? R.string.Checked_in_at : R.string.Checked_out_at, time), null, null, null));
		}
		setListAdapter(new TCListObject.TCListObjectAdapter(getActivity(), list));
	}
}
