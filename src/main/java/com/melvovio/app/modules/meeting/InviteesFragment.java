/*
 * Shows the attendees currently chosen as invitees, loaded from the local database by the
 * comma-separated id string, and returns that string when the user leaves. On the first creation
 * it opens the picker screen at once. The picker's result replaces the string and reloads the
 * list. Tapping a row opens that attendee's detail screen.
 */
package com.melvovio.app.modules.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvovio.app.BaseListFragment;
import com.melvovio.app.utils.Navigation;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.database.DB;
import com.melvovio.docusign5276.R;

import java.util.ArrayList;
import java.util.List;

public class InviteesFragment extends BaseListFragment{
	private String eventid, invitees;
	/**
	 * ADD_NEW is the menu item id, and INVITEES is the request code checked when the picker
	 * returns.
	 */
	private final int ADD_NEW = 18987, INVITEES = 786;
	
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// When the view is reused, the list and invitees are kept and the picker is not opened
		// again.
		if(retained) return;
		
		eventid = getArguments().getString("eventid");
		invitees= getArguments().getString("invitees");
		
		setupList();
		// The picker is opened straight away, so the user is taken to it without pressing Add New.
		addNew();
	}
	
	private void setupList(){
		// The id string goes directly into the IN list, so "3,7" becomes IN (3,7); id + 0 makes
		// the stored id compare as a number against those values, and names sort without regard to
		// case.
		List<TCObject> attendees = DB.getQueryFromDb(String.format("SELECT id, firstname || ' ' || name AS name FROM attendees WHERE eventid == '%1$s' AND id + 0 IN (%2$s) ORDER BY name COLLATE NOCASE", eventid, invitees));
		List<Object> list = new ArrayList<Object>();
		
		for(TCObject attendee : attendees){
			// Each row carries only the attendee id, used later for the detail screen, and the
			// full name.
			list.add(new TCListObject(attendee.get("id"), attendee.get("name"), null, null, null));
		}
		
		setListAdapter(new TCListObject.TCListObjectAdapter(getActivity(), list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		TCListObject tlo = (TCListObject)l.getItemAtPosition(position);
	
		Intent intent = new Intent();
		intent.putExtra("id", tlo.getId());
		Navigation.open(getActivity(), intent, Navigation.ATTENDEE_DETAIL, getString(R.string.detail));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
        menu.add(0, ADD_NEW, 0, getString(R.string.add_new)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
        case ADD_NEW:
        	addNew();
            break;
        
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	private void addNew(){
		Intent intent = new Intent();
		intent.putExtra("invitees", invitees);
		intent.putExtra("eventid", eventid);
		Navigation.openForResult(getActivity(), intent, Navigation.MEETING_REQ_ADD_INVITEES, getString(R.string.invitees), INVITEES);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == INVITEES && resultCode == Activity.RESULT_OK){
			invitees = data.getStringExtra("invitees");
			// The list is rebuilt from the new string so it matches the picker's selection.
			setupList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onBackPressed() {
		Intent data = new Intent();
		data.putExtra("invitees", invitees);
		
		// The result is always RESULT_OK with the current string, even when nothing changed, so
		// the caller always takes this value.
		setResult(Activity.RESULT_OK, data);
		
		return super.onBackPressed();
	}
	
}
