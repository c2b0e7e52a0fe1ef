/*
 * Records a check-in or check-out for each scanned code and shows the outcome as a stacked row.
 * The scanned text is looked up in metavalues under the Scancode name, and its parentId is taken
 * as an attendee id; only if that attendee has a name is the action recorded through CheckinUtil,
 * whose mode is fixed by the ischeckin argument. Results arrive when the parent scanning fragment
 * calls handleResult, so onActivityCreated must already have set the util and the container.
 */
package com.melvovio.app.modules.checkin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.Result;
import com.melvovio.app.modules.checkin.util.CheckinUtil;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.database.DB;
import com.melvovio.docusign5276.R;

public class CheckinScannerFragment extends Fragment {
	private View v;
	private String parentid, parenttype;
	private CheckinUtil checkinutil;
	private ViewGroup container;
	/**
	 * Row backgrounds: succes for a recorded scan, error for a code that led to no named attendee.
	 */
	private int succes = Color.parseColor("#994CAF50"), error = Color.parseColor("#99F44336");
	private boolean ischeckin;
	
	public static CheckinScannerFragment newInstance(String parenttype, String parentid, boolean ischeckin){
		CheckinScannerFragment fr = new CheckinScannerFragment();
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
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once; later calls detach the kept view from its previous parent before
		// returning it.
		if(v==null){
			v = inflater.inflate(R.layout.fragment_checkin_scanner, container, false);
		} else { 
			((ViewGroup)v.getParent()).removeView(v); 
		} 

		return v;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		checkinutil = new CheckinUtil(getActivity(), parenttype, parentid);
		// This field, not the onCreateView parameter, is the group that holds the result rows.
		container = (ViewGroup) getView().findViewById(R.id.container);
	}
	
	public void handleResult(Result rawResult) {
		String barcode = rawResult.getText();
		TCObject meta = DB.getFirstObject("metavalues", "name == 'Scancode' AND value", barcode);
		if(meta.has("parentId")) {
			String attendeeid = meta.get("parentId");
			TCObject attendee = DB.getFirstObject("attendees", "id", attendeeid);
			// A code without parentId, or an attendee without a name, falls through to the error
			// row below.
			if(attendee.has("name")) {
				TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_scan_result, container, false);
				// The row text is first name, last name and the action word, all upper-cased.
				tv.setText((attendee.get("firstname") + " " + attendee.get("name") + " " + getString(ischeckin?R.string.Checked_in:R.string.Checked_out)).toUpperCase());
				tv.setBackgroundColor(succes);
				
				if(ischeckin)
					checkinutil.checkin(attendeeid);
				else
					checkinutil.checkout(attendeeid);
				
				// Keep at most four scan results on screen
				container.addView(tv);
				if(container.getChildCount() > 4)
					container.removeViewAt(0);
				return;
			}
		}
		// Shown for any code that did not lead to a named attendee; nothing is recorded.
		TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_scan_result, container, false);
		tv.setText(getString(R.string.somethingwrong).toUpperCase());
		tv.setBackgroundColor(error);
		
		container.addView(tv);
		// Same cap as above: adding a fifth row removes the oldest one, at index 0.
		if(container.getChildCount() > 4)
			container.removeViewAt(0);
	}
}
