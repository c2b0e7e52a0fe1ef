/*
 * Lists the attendees whose latest non-deleted check-in row for the parenttype and parentid
 * arguments is a check-in, with name, check-in time and image; a tap opens that attendee's
 * history. Unlike BaseListFragment screens it keeps no view and rebuilds the list on every resume,
 * so check-ins made elsewhere show on return.
 */
package com.melvovio.app.modules.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvovio.app.modules.checkin.util.CheckinUtil;
import com.melvovio.app.utils.Dateparser;
import com.melvovio.app.utils.Navigation;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.docusign5276.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The attendees currently in: their latest row for the parent is a check-in.
 */
public class CurrentlyInFragment extends ListFragment {
	/**
	 * The parent goes into the arguments bundle, which the fragment framework restores when it
	 * re-creates the fragment.
	 */
	public static CurrentlyInFragment newInstance(String parenttype, String parentid) {
		CurrentlyInFragment fr = new CurrentlyInFragment();
		Bundle args = new Bundle();
		args.putString("parenttype", parenttype);
		args.putString("parentid", parentid);
		fr.setArguments(args);
		return fr;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh list view on each call; the adapter is set again in onResume.
		return inflater.inflate(R.layout.listview, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		List<Object> listitems = new ArrayList<Object>();
		// getLatest("1") returns id, full name, imageurl and the time of the latest check-in for
		// each attendee who is in.
		for (TCObject attendee : new CheckinUtil(getActivity(), getArguments().getString("parenttype"), getArguments().getString("parentid")).getLatest("1"))
			listitems.add(new TCListObject(attendee.get("id"), attendee.get("name"), getString(R.string.Checked_in_at,
					Dateparser.toDateTime(getActivity(), new Date(Long.valueOf(attendee.get("time"))))), null, attendee.get("imageurl", "")));
		setListAdapter(new TCListObject.TCListObjectAdapter(getActivity(), listitems, 1));
	}

	/**
	 * Same signature as ListFragment.onListItemClick, so it overrides it even without the
	 * annotation; the tap works as in CheckinAttendeesFragment.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		TCListObject tlo = (TCListObject) l.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("attendeeid", tlo.getId());
		Navigation.open(getActivity(), intent, Navigation.CHECKIN_ATTENDEEDETAIL, tlo.getText());
	}
}
