/*
 * Builds and sends a meeting request for one event from a form with title, message, location,
 * start and end times, and a list of invitees. Start and end are picked with a date dialog
 * followed by a time dialog, and each result is written into its own Calendar. Invitees are a
 * comma-separated id string that is passed to the invitees screen and replaced by that screen's
 * result. The Add menu item checks the form, shows a blocking progress dialog and calls
 * MeetingRequestRequest.create. The listener then either shows an alert with the error or closes
 * the form with a toast.
 */
package com.melvovio.app.modules.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melvovio.app.BaseFragment;
import com.melvovio.app.modules.meeting.util.MeetingRequestRequest;
import com.melvovio.app.utils.Dateparser;
import com.melvovio.app.utils.Navigation;
import com.melvovio.app.utils.UI;
import com.melvovio.docusign5276.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddMeetingRequestFragment extends BaseFragment implements View.OnClickListener{
	private EditText title, message, location;
	private TextView starttime, endtime, inviteescount;
	private ProgressDialog dialog;
	/**
	 * ADD is the menu item id handled in onOptionsItemSelected, and INVITEES is the request code
	 * matched in onActivityResult.
	 */
	private final int ADD = 18987, INVITEES = 17887;
	private String eventid;
	/**
	 * Both calendars start at the moment the fragment is built, so they are sent as they are if
	 * the user never picks a time.
	 */
	private Calendar startCal = Calendar.getInstance(), endCal = Calendar.getInstance();
	private SimpleDateFormat dateFormatter;
	/**
	 * Holds the comma-separated attendee ids; it starts empty, and add() refuses to submit while
	 * it is empty.
	 */
	private String invitees = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view kept from an earlier creation must be detached from its old parent before it is
		// returned, because a view can have only one parent.
		if(v==null){
			v = inflater.inflate(R.layout.fragment_add_meeting_request, container, false);
		}else{
			((ViewGroup)v.getParent()).removeView(v);
			// Tells onActivityCreated to skip setup so the typed text, chosen times and invitees
			// survive.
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
        
        menu.add(0, ADD, 0, getString(R.string.add)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
        case ADD:
        	add();
        
            break;
        
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs only on the first creation, because running it again would overwrite the
		// field state with fresh values.
		if(retained) return;
		
		eventid = getArguments().getString("eventid");
		
		// The fixed pattern and US locale give the server 24-hour times with seconds and Western
		// digits, whatever the device settings are.
		dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		title = (EditText) getView().findViewById(R.id.title);
		message = (EditText) getView().findViewById(R.id.message);
		location = (EditText) getView().findViewById(R.id.location);
		starttime = (TextView) getView().findViewById(R.id.starttime);
		endtime = (TextView) getView().findViewById(R.id.endtime);
		inviteescount = (TextView) getView().findViewById(R.id.inviteescount);
		getView().findViewById(R.id.start).setOnClickListener(this);
		getView().findViewById(R.id.end).setOnClickListener(this);
		getView().findViewById(R.id.invitees).setOnClickListener(this);
		getView().findViewById(R.id.start).setBackgroundDrawable(UI.getBackground());
		getView().findViewById(R.id.end).setBackgroundDrawable(UI.getBackground());
		getView().findViewById(R.id.invitees).setBackgroundDrawable(UI.getBackground());
		
		// Both labels show the current time, matching the initial values of startCal and endCal.
		starttime.setText(Dateparser.toDateTime(getActivity(),new Date()));
		endtime.setText(Dateparser.toDateTime(getActivity(),new Date()));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
		case R.id.end:
			time(v.getId());
			break;
		case R.id.invitees:
			invitees();
			break;

		default:
			break;
		}
	}

	private void add() {
		// Title, location and at least one invitee are required; the message may be empty, and the
		// order of start and end is not checked.
		if (title.getText().length() == 0 || invitees.length()==0 || location.getText().length() == 0) {
			Toast.makeText(getActivity(), R.string.complete_form, Toast.LENGTH_SHORT).show();
		} else {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getString(R.string.loading));
			// The dialog can't be cancelled, so it stays up until the listener's onError or
			// onComplete dismisses it.
			dialog.setCancelable(false);
			dialog.show();
	
			MeetingRequestRequest.create(getActivity(), listener , eventid, title.getText()
					.toString(), message.getText().toString(), dateFormatter.format(startCal.getTime()),
					dateFormatter.format(endCal.getTime()), location.getText().toString(), invitees);
		}

	}
	
	/**
	 * Opens a date dialog first and then, from its callback, a time dialog; the id decides whether
	 * startCal or endCal is changed and which label is refreshed.
	 */
	private void time(final int id){
		Calendar cal = null;
		if(id == R.id.start) cal = startCal;
		if(id == R.id.end) cal = endCal;
		
		new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The calendar is looked up again inside the callback from the id captured when
				// the dialog was opened.
				Calendar cal = null;
				if(id == R.id.start) cal = startCal;
				if(id == R.id.end) cal = endCal;
				
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, monthOfYear);
				cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				if(id == R.id.start) startCal = cal;
				if(id == R.id.end) endCal = cal;
				
				new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						Calendar cal = null;
						if(id == R.id.start) cal = startCal;
						if(id == R.id.end) cal = endCal;
						
						// Only the hour and minute are set, so seconds keep their value from when
						// the calendar was created; choosing 14:30 sends 14:30 plus those seconds.
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						
						if(id == R.id.start) startCal = cal;
						if(id == R.id.end) endCal = cal;
						
						if(id == R.id.start) starttime.setText(Dateparser.toDateTime(getActivity(),cal.getTime()));
						if(id == R.id.end) endtime.setText(Dateparser.toDateTime(getActivity(),cal.getTime()));
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	/**
	 * The current selection is passed along so the invitees screen starts from it and can return
	 * an edited list.
	 */
	private void invitees(){
		Intent intent = new Intent();
		intent.putExtra("invitees", invitees);
		intent.putExtra("eventid", eventid);
		Navigation.openForResult(getActivity(), intent, Navigation.MEETING_REQ_INVITEES, getString(R.string.invitees), INVITEES);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == INVITEES && resultCode == Activity.RESULT_OK){
			invitees = data.getStringExtra("invitees");
		
			// The count is the number of comma-separated ids: "3,7,12" gives 3, and an empty
			// string gives 0 because TextUtils.split returns an empty array for it.
			inviteescount.setText(TextUtils.split(invitees, ",").length+"");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private MeetingRequestRequest.MeetingRequestRequestListener listener = new MeetingRequestRequest.MeetingRequestRequestListener() {

		@Override
		public void onError(String message) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
	
			new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
		}

		@Override
		public void onComplete() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			// On success the form is closed by a back navigation, and the request_sent toast is
			// shown after that.
			getActivity().onBackPressed();
			Toast.makeText(getActivity(), R.string.request_sent, Toast.LENGTH_SHORT).show();
		}
	};

}
