/*
 * Lists the attendees of the eventid argument by first name, then last name, in localized order,
 * and opens the check-in history of the tapped attendee.
 */
package com.melvovio.app.modules.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvovio.app.BaseListFragment;
import com.melvovio.app.utils.Navigation;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.database.DB;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's attendees by name; a tap shows the attendee's check-ins.
 */
public class CheckinAttendeesFragment extends BaseListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When retained, the list was filled on the first pass and is kept.
		if (retained) return;

		List<Object> list = new ArrayList<Object>();
		// LOCALIZED collation sorts by the device language's rules rather than by raw character
		// codes.
		for (TCObject attendee : DB.getListFromDb("attendees", "eventid", getArguments().getString("eventid"), "firstname COLLATE LOCALIZED, name COLLATE LOCALIZED"))
			list.add(new TCListObject(attendee.get("id"), attendee.get("firstname") + " " + attendee.get("name"), null, null, attendee.get("imageurl", "")));
		setListAdapter(new TCListObject.TCListObjectAdapter(getActivity(), list, 1));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The row's id becomes the attendeeid extra that CheckinAttendeeDetailFragment reads, and
		// its full name goes to Navigation.open along with it.
		TCListObject tlo = (TCListObject) l.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("attendeeid", tlo.getId());
		Navigation.open(getActivity(), intent, Navigation.CHECKIN_ATTENDEEDETAIL, tlo.getText());
	}
}
