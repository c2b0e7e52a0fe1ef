/*
 * Starts the Container activity for a numbered screen type, and separately turns such a number
 * into a new fragment. open and openForResult share one helper that puts the type and title into
 * the caller's intent before starting it. getFragment maps each type constant to a fresh fragment
 * instance on every call.
 */
package com.melvovio.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.melvovio.app.Container;
import com.melvovio.app.modules.activityfeed.ActivityFeedFragment;
import com.melvovio.app.modules.activityfeed.AddPostFragment;
import com.melvovio.app.modules.attendees.AttendeeDetailFragment;
import com.melvovio.app.modules.checkin.CheckinAttendeeDetailFragment;
import com.melvovio.app.modules.checkin.CheckinAttendeesFragment;
import com.melvovio.app.modules.checkin.CheckinDetailFragment;
import com.melvovio.app.modules.checkin.CheckinScanFragment;
import com.melvovio.app.modules.events.LoadEventFragment;
import com.melvovio.app.modules.launcher.LauncherGridFragment;
import com.melvovio.app.modules.meeting.AddMeetingRequestFragment;
import com.melvovio.app.modules.meeting.InviteesFragment;
import com.melvovio.app.modules.meeting.PickInviteesFragment;

/**
 * Opens a screen: the Container activity showing the fragment of the given type.
 */
public class Navigation {
	/**
	 * Screen type numbers carried in the intent's "type" extra; a number with no case in
	 * getFragment falls through to the default.
	 */
	public static final int LOAD_EVENT = 1, LAUNCHER_GRID = 2, ACTIVITY_FEED = 3, ACTIVITY_DETAIL = 4,
			ACTIVITY_ADD_POST = 5, CHECKIN = 6, CHECKIN_SCAN = 7, CHECKIN_ATTENDEELIST = 8,
			CHECKIN_ATTENDEEDETAIL = 9, MEETING_REQ_ADD = 10, MEETING_REQ_INVITEES = 11,
			MEETING_REQ_ADD_INVITEES = 12, ATTENDEE_DETAIL = 13;

	public static void open(Activity act, Intent intent, int type, String title) {
		act.startActivity(intent(act, intent, type, title));
	}

	public static void openForResult(Activity act, Intent intent, int type, String title, int requestCode) {
		act.startActivityForResult(intent(act, intent, type, title), requestCode);
	}

	/**
	 * Fills and returns the caller's own intent, so extras it already holds, such as eventid,
	 * travel with type and title; setClass replaces whatever component it named before.
	 */
	private static Intent intent(Activity act, Intent intent, int type, String title) {
		intent.setClass(act, Container.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		return intent;
	}

	public static Fragment getFragment(int type) {
		switch (type) {
		case LOAD_EVENT: return new LoadEventFragment();
		case LAUNCHER_GRID: return new LauncherGridFragment();
		case ACTIVITY_FEED:
		// Feed and post detail both get a new ActivityFeedFragment; only the type extra in the
		// intent differs between them.
		case ACTIVITY_DETAIL: return new ActivityFeedFragment();
		case ACTIVITY_ADD_POST: return new AddPostFragment();
		case CHECKIN: return new CheckinDetailFragment();
		case CHECKIN_SCAN: return new CheckinScanFragment();
		case CHECKIN_ATTENDEELIST: return new CheckinAttendeesFragment();
		case CHECKIN_ATTENDEEDETAIL: return new CheckinAttendeeDetailFragment();
		case MEETING_REQ_ADD: return new AddMeetingRequestFragment();
		case MEETING_REQ_INVITEES: return new InviteesFragment();
		case MEETING_REQ_ADD_INVITEES: return new PickInviteesFragment();
		// Any other number, ATTENDEE_DETAIL (13) as well as unknown values such as 0 or 99, gives
		// the attendee detail screen.
		default: return new AttendeeDetailFragment();
		}
	}
}
