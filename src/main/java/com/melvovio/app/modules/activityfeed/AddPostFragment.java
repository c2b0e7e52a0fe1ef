/*
 * Shows an EditText with an Add action that sends the trimmed text through
 * ActivityFeedRequest.post with the eventid, sessionid and parentpostid arguments; success
 * finishes the hosting activity and failure shows a toast.
 */
package com.melvovio.app.modules.activityfeed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.melvovio.app.BaseFragment;
import com.melvovio.app.modules.activityfeed.util.ActivityFeedRequest;
import com.melvovio.docusign5276.R;

/**
 * Writes a post, or with parentpostid a comment. The screen closes once the server took it.
 */
public class AddPostFragment extends BaseFragment {
	/**
	 * Menu item id of the Add action, matched again in onOptionsItemSelected.
	 */
	private final int ADD = 18988;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never called for this fragment and the Add
		// action does not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v == null) {
			v = new EditText(getActivity());
			((EditText) v).setGravity(Gravity.TOP);
			((EditText) v).setHint(R.string.write_post);
		} else {
			((ViewGroup) v.getParent()).removeView(v);
			retained = true;
		}
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// ALWAYS with WITH_TEXT shows the labelled action in the action bar instead of the
		// overflow menu.
		menu.add(0, ADD, 0, getString(R.string.add)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ADD) {
			String text = ((EditText) v).getText().toString().trim();
			// Input of only spaces counts as empty after trim, so "   " shows complete_form and
			// sends nothing.
			if (text.length() == 0) {
				Toast.makeText(getActivity(), R.string.complete_form, Toast.LENGTH_SHORT).show();
			} else {
				ActivityFeedRequest.post(getActivity(), new ActivityFeedRequest.ActivityFeedListener() {
					// The answer arrives later on the UI thread; if the fragment was detached
					// meanwhile getActivity returns null, and the check skips the finish.
					public void onSucces() {
						if (getActivity() != null)
							getActivity().finish();
					}

					public void onFail() {
						if (getActivity() != null)
							Toast.makeText(getActivity(), R.string.somethingwrong, Toast.LENGTH_SHORT).show();
					}
				}, getArguments().getString("eventid"), getArguments().getString("sessionid"), getArguments().getString("parentpostid"), text);
			}
		}
		// The selection is passed on to super for every item, Add included, so the return value is
		// whatever super gives.
		return super.onOptionsItemSelected(item);
	}
}
