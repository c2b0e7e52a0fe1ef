/*
 * Shows every attendee of the event as a row with a checkbox and lets the user toggle which ones
 * are invited. The ids list is the single record of the selection: it is filled from the incoming
 * comma-separated string, changed by row taps and read by the adapter for each row's checked
 * state. Leaving through Done or back joins ids into a comma-separated string and returns it with
 * RESULT_OK.
 */
package com.melvovio.app.modules.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovio.app.BaseListFragment;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.database.DB;
import com.melvovio.docusign5276.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickInviteesFragment extends BaseListFragment{
	private String eventid, invitees;
	/**
	 * Keeps selected ids in the order they were added; a tap adds an id only if it is missing, so
	 * taps never create duplicates.
	 */
	private  ArrayList<String> ids = new ArrayList<String>();
	private final int DONE = 584;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(v==null){
			v = inflater.inflate(R.layout.listview, container, false);
		}else{
			((ViewGroup)v.getParent()).removeView(v);
			retained = true;
		}
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
        menu.add(0, DONE, 0, getString(R.string.done)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
        case DONE:
        	// Done goes through the back path so that onBackPressed builds the result.
        	getActivity().onBackPressed();
        	break;
        
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(retained) return;
		
		eventid = getArguments().getString("eventid");
		invitees= getArguments().getString("invitees");
		// The list is copied into an ArrayList because the list from Arrays.asList has a fixed
		// size and could not be added to or removed from; an empty string gives an empty list.
		ids = new ArrayList<String>(Arrays.asList(TextUtils.split(invitees, ",")));

		// All attendees of the event are listed, not only those already chosen.
		List<TCObject> attendees = DB.getQueryFromDb(String.format("SELECT id, firstname || ' ' || name AS name FROM attendees WHERE eventid == '%1$s' ORDER BY name COLLATE NOCASE", eventid));
		List<TCListObject> list = new ArrayList<TCListObject>();
		
		for(TCObject attendee : attendees){
			list.add(new TCListObject(attendee.get("id"), attendee.get("name"), null, null, null));
		}
		
		setListAdapter(new AttendeesAdapter(getActivity(), list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		TCListObject tlo = (TCListObject)l.getItemAtPosition(position);
	
		// The visible checkbox is changed directly, and the adapter gives the same state later
		// from ids when the row is redrawn.
		CheckBox box = ((CheckBox)v.findViewById(R.id.checkbox));
		
		if(ids.contains(tlo.getId())){
			ids.remove(tlo.getId());
			box.setChecked(false);
		}else{
			ids.add(tlo.getId());
			box.setChecked(true);
		}
	}
	
	private class AttendeesAdapter extends ArrayAdapter<TCListObject>{

		public AttendeesAdapter(Context context, List<TCListObject> objects) {
			// The resource id is 0 because getView inflates its own layout and does not use the
			// default one.
			super(context, 0, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The unused parts are hidden only when a row is first inflated, because recycled rows
			// keep that state.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_tcobject_checkbox, parent, false);
				convertView.findViewById(R.id.initial).setVisibility(View.GONE);
				convertView.findViewById(R.id.icon).setVisibility(View.GONE);
				convertView.findViewById(R.id.sub1).setVisibility(View.GONE);
				convertView.findViewById(R.id.sub2).setVisibility(View.GONE);		
			}
		  
			TCListObject tlo = getItem(position);
			TextView text = (TextView)convertView.findViewById(R.id.text);
			CheckBox box = (CheckBox)convertView.findViewById(R.id.checkbox);
			  
			text.setText(tlo.getText());
			// Making the checkbox non-clickable lets taps reach the row, so onListItemClick stays
			// the only place where ids changes.
			box.setClickable(false);
			// The checked state is set again on each call, so a recycled row never shows the
			// previous attendee's state.
			box.setChecked(ids.contains(tlo.getId()));
		  
			return convertView;
		}
	}
	
	@Override
	public boolean onBackPressed() {
		Intent data = new Intent();
		// For example, ids ["3", "12"] becomes "3,12", and an empty selection becomes an empty
		// string.
		invitees = TextUtils.join(",", ids);
		data.putExtra("invitees", invitees);
		
		setResult(Activity.RESULT_OK, data);
		
		return super.onBackPressed();
	}
	
}
