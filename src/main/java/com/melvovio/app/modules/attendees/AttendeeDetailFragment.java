/*
 * Looks up one attendee by the id argument and uses the adapter's row view for it as the whole
 * screen, kept across recreation.
 */
package com.melvovio.app.modules.attendees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvovio.app.BaseFragment;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.database.DB;

import java.util.ArrayList;
import java.util.List;

/**
 * An attendee's picture, or initial, and full name, shown as a list row.
 */
public class AttendeeDetailFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v == null) {
			TCObject attendee = DB.getFirstObject("attendees", "id", getArguments().getString("id"));
			List<Object> row = new ArrayList<Object>();
			// The row text is firstname, a space and name; imageurl falls back to "" when the
			// attendee has none.
			row.add(new TCListObject(attendee.get("id"), attendee.get("firstname") + " " + attendee.get("name"), null, null, attendee.get("imageurl", "")));
			// getView for position 0 builds the row without a ListView; the third adapter argument
			// is the same 1 that the attendee lists pass.
			v = new TCListObject.TCListObjectAdapter(getActivity(), row, 1).getView(0, null, container);
		} else {
			((ViewGroup) v.getParent()).removeView(v);
			retained = true;
		}
		return v;
	}
}
