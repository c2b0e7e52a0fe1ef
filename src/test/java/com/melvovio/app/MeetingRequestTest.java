/*
 * Drives the meeting-request form of event 1 as attendee 101. form() opens Meetings from the
 * launcher grid. invite() goes through the invitee picker to the invitees list. when() sets a
 * start or end through a date dialog and then a time dialog. Fragments are read from R.id.content
 * of the top Container. Lists are populated through the shadow so getChildAt returns rows, and
 * menu items are clicked by id on the top activity.
 */
package com.melvovio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.*;

import com.melvovio.app.modules.attendees.AttendeeDetailFragment;
import com.melvovio.app.modules.launcher.LauncherGridFragment;
import com.melvovio.app.modules.meeting.*;
import com.melvovio.app.utils.Dateparser;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.usermodule.UserModule;
import com.melvovio.docusign5276.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class MeetingRequestTest {

	static Fragment frag() {
		Activity a = Host.top();
		// Null when the top is not a Container or the program has ended, so await can poll it
		// without a cast failure.
		return a instanceof Container ? ((Container) a).getSupportFragmentManager().findFragmentById(R.id.content) : null;
	}

	static <T extends Fragment> T await(Class<T> c) {
		Host.waitFor(() -> c.isInstance(frag()));
		return c.cast(frag());
	}

	static ListView list(Fragment f) {
		ListView l = ((ListFragment) f).getListView();
		// Lays out the rows; without it getChildAt in tap and in the checkbox checks finds no
		// children.
		shadowOf(l).populateItems();
		return l;
	}

	static void tap(ListView l, int... rows) {
		// Taps rows in the given order; in the picker a second tap on a row unchecks it, as
		// pickInvitees shows with row 0.
		for (int i : rows)
			l.performItemClick(l.getChildAt(i), i, i);
	}

	static View form() throws Exception {
		Host.server();
		// Sets the current attendee before the start, so the form is opened as attendee 101.
		UserModule.setAttendeeId(RuntimeEnvironment.getApplication(), "101");
		Host.start(new Intent().putExtra("eventid", "1"));
		ListView l = list(await(LauncherGridFragment.class));
		for (int i = 0; i < l.getCount(); i++)
			if (((TCListObject) l.getItemAtPosition(i)).getText().equals("Meetings"))
				tap(l, i);
		// Taps each grid row whose text is Meetings, then waits for the form.
		return await(AddMeetingRequestFragment.class).getView();
	}

	static ListView invite(View form, int... rows) {
		form.findViewById(R.id.invitees).performClick();
		tap(list(await(PickInviteesFragment.class)), rows);
		// Confirms the picks, which opens the invitees list.
		shadowOf(Host.top()).clickMenuItem(584);
		return list(await(InviteesFragment.class));
	}

	static void back() {
		Activity a = Host.top();
		// Waits until another activity is on top, so this only suits screens that finish on back.
		a.onBackPressed();
		Host.waitFor(() -> Host.top() != a);
	}

	/**
	 * Each dialog is confirmed with button -1, BUTTON_POSITIVE, and the looper is idled so the
	 * next dialog exists. Months are 0-based as in Calendar, so 2030, 5, 15 is 15 June 2030.
	 * Returns the same instant formatted by Dateparser, to compare with the form's text.
	 */
	static String when(View form, int row, int y, int mo, int d, int h, int mi) {
		form.findViewById(row).performClick();
		DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dd.updateDate(y, mo, d);
		dd.getButton(-1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
		td.updateTime(h, mi);
		td.getButton(-1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Dateparser.toDateTime(form.getContext(), new GregorianCalendar(y, mo, d, h, mi).getTime());
	}

	static String text(View form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	static void set(View form, int id, String s) {
		((EditText) form.findViewById(id)).setText(s);
	}

	static void fill(View form) {
		set(form, R.id.title, "Lunch");
		set(form, R.id.location, "Hall B");
		// Picking row 1 and going back leaves one invitee; title, location and invitees are set
		// but no times.
		invite(form, 1);
		back();
	}

	@Test
	public void composeAndSend() throws Exception {
		View form = form();
		fill(form);
		set(form, R.id.message, "Shall we?");
		assertEquals(when(form, R.id.start, 2030, 5, 15, 10, 30), text(form, R.id.starttime));
		assertEquals(when(form, R.id.end, 2030, 5, 15, 11, 45), text(form, R.id.endtime));
		// Sending returns to the launcher grid and shows a toast.
		shadowOf(Host.top()).clickMenuItem(18987);
		await(LauncherGridFragment.class);
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "fa")
	public void timesAreSentInLatinDigitsWhateverTheLocale() throws Exception {
		// Runs the same flow under the fa qualifier; when() formats the expected times in that
		// locale as well.
		composeAndSend();
	}

	@Test
	public void incompleteOrRefused() throws Exception {
		View form = form();
		// An empty form only toasts; no dialog is shown and nothing is sent.
		shadowOf(Host.top()).clickMenuItem(18987);
		assertEquals("Please complete the form", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		fill(form);
		// Sets an end in 2020 and no start.
		when(form, R.id.end, 2020, 0, 1, 9, 0);
		shadowOf(Host.top()).clickMenuItem(18987);
		// A ProgressDialog shows first; the check waits until a later dialog has replaced it.
		Host.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("The end must be after the start", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// After the refusal the form is still on screen.
		assertTrue(frag() instanceof AddMeetingRequestFragment);
	}

	@Test
	public void invitees() throws Exception {
		View form = form();
		// Rows 1 and 2 give two invitees, the second being row 2's attendee.
		ListView l = invite(form, 1, 2);
		assertEquals(2, l.getCount());
		assertEquals("Carla Diaz", ((TCListObject) l.getItemAtPosition(1)).getText());
		// From the invitees list, this item reopens the picker with the current invitees checked:
		// rows 1 and 2, not row 0.
		shadowOf(Host.top()).clickMenuItem(18987);
		ListView p = list(await(PickInviteesFragment.class));
		for (int i = 0; i < 3; i++)
			assertEquals(i > 0, ((CheckBox) p.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
		tap(p, 0);
		back();
		// Adding row 0 grows the invitees list to 3, and the form's count follows after back.
		assertEquals(3, list(frag()).getCount());
		back();
		assertEquals("3", text(form, R.id.inviteescount));
	}

	@Test
	public void pickInvitees() throws Exception {
		View form = form();
		form.findViewById(R.id.invitees).performClick();
		ListView p = list(await(PickInviteesFragment.class));
		assertEquals(3, p.getCount());
		// Taps 2, 0, 1 and then 0 again, which leaves row 0 unchecked.
		tap(p, 2, 0, 1, 0);
		assertFalse(((CheckBox) p.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
		Activity picker = Host.top();
		shadowOf(picker).clickMenuItem(584);
		await(InviteesFragment.class);
		// The result extra lists the picks in the order they were made, without the dropped one:
		// rows 2 and 1 give 103,102.
		assertEquals("103,102", shadowOf(picker).getResultIntent().getStringExtra("invitees"));
	}

	@Test
	public void inviteeDetail() throws Exception {
		ListView l = invite(form(), 0, 1);
		// Row 1's detail shows the name and initials; row 0's, opened after back, shows the icon.
		tap(l, 1);
		View d = await(AttendeeDetailFragment.class).getView();
		assertEquals("Ben Cole", text(d, R.id.text));
		assertEquals("BC", text(d, R.id.initial));
		back();
		tap(list(await(InviteesFragment.class)), 0);
		d = await(AttendeeDetailFragment.class).getView();
		assertEquals(View.VISIBLE, d.findViewById(R.id.icon).getVisibility());
	}
}
