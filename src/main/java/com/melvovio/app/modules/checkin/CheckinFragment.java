/*
 * Lists the attendees of one parent whose check-in records match a flag: check-ins when ischeckin
 * is true, check-outs otherwise. The list is rebuilt from the database on every onResume, with
 * each attendee's latest matching time as the subtitle, and tapping a row opens that attendee's
 * detail screen.
 */
package com.melvovio.app.modules.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvovio.app.utils.Dateparser;
import com.melvovio.app.utils.Navigation;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.database.DB;
import com.melvovio.docusign5276.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckinFragment extends ListFragment {
	private View v;
	private boolean ischeckin;
	private String parentid, parenttype;

	/**
	 * The values are arguments, so a fragment recreated by the framework through the no-arg
	 * constructor gets them back in onCreate.
	 */
	public static CheckinFragment newInstance(String parenttype, String parentid, boolean ischeckin){
		CheckinFragment fr = new CheckinFragment();
		Bundle args = new Bundle();
		args.putString("parenttype", parenttype);
		args.putString("parentid", parentid);
		args.putBoolean("ischeckin", ischeckin);
		fr.setArguments(args);
		return fr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parenttype = getArguments().getString("parenttype");
		parentid = getArguments().getString("parentid");
		ischeckin = getArguments().getBoolean("ischeckin");
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// The view is kept in a field and reused; it is first detached from any previous parent,
		// since a view can have only one parent.
		if(v==null){
			v = inflater.inflate(R.layout.listview, container, false);
		} else if (v.getParent() != null) { 
			((ViewGroup)v.getParent()).removeView(v); 
		} 
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilding on each resume shows new records whenever the page comes back, and lets the
		// detail screen refresh it by calling onResume.
		setupList();
	}

	private void setupList() {
		// The join gives one row per checkin record; GROUP BY attendees.id collapses them to one
		// row per attendee, and MAX(time) keeps its most recent record of the requested kind.
		// Deleted records are left out, and the flag is compared as the text '1' or '0'.
		String query = String.format("SELECT attendees.id, attendees.firstname || ' ' || attendees.name AS name, attendees.imageurl, MAX(time) AS time, ischeckin FROM attendees INNER JOIN checkins ON checkins.attendeeid == attendees.id WHERE checkins.parenttype == '%1$s' AND checkins.parentid == '%2$s' AND checkins.ischeckin == '%3$s' AND checkins.deleted != '1' GROUP BY attendees.id ORDER BY firstname COLLATE LOCALIZED, name COLLATE LOCALIZED", sqlLiteral(parenttype), sqlLiteral(parentid), ischeckin ? "1" : "0");

		List<TCObject> attendees = DB.getQueryFromDb(query);
		List<Object> listitems = new ArrayList<Object>();

		for (TCObject attendee : attendees) {
			// The time text is parsed as a long and used as epoch milliseconds for the Date, so it
			// must be a whole number or parsing throws.
			String sub1 = ischeckin ? getString(R.string.Checked_in_at, Dateparser.toDateTime(getActivity(), new Date(Long.valueOf(attendee.get("time"))))) : getString(R.string.Checked_out_at, Dateparser.toDateTime(getActivity(), new Date(Long.valueOf(attendee.get("time")))));

			// The row keeps the attendee id for onListItemClick; a missing imageurl becomes an
			// empty string.
			listitems.add(new TCListObject(attendee.get("id"), attendee.get("name"), sub1, null, attendee.get("imageurl", "")));
		}

		TCListObject.TCListObjectAdapter adapter = new TCListObject.TCListObjectAdapter(getActivity(), listitems, 1);
		setListAdapter(adapter);
	}

	/**
	 * Doubles each single quote so the value stays inside its quoted literal, for example a'b
	 * becomes a''b; null is returned unchanged.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped row's id and text are passed on to the attendee detail screen.
		TCListObject tlo = (TCListObject) l.getItemAtPosition(position);

		Intent intent = new Intent();
		intent.putExtra("attendeeid", tlo.getId());
		Navigation.open(getActivity(), intent, Navigation.CHECKIN_ATTENDEEDETAIL, tlo.getText());
	}
}
