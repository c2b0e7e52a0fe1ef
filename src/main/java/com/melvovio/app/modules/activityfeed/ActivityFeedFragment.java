/*
 * Shows an ActivityFeedView built from the eventid, sessionid and parentpostid arguments, keeps
 * that view across recreation and forwards each resume to it.
 */
package com.melvovio.app.modules.activityfeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvovio.app.BaseFragment;
import com.melvovio.app.modules.activityfeed.view.ActivityFeedView;

/**
 * An event feed, or with parentpostid a post's comment thread.
 */
public class ActivityFeedFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once; on later calls the same view is detached from its old
		// parent so it can be attached again, and retained is set.
		if (v == null) {
			v = new ActivityFeedView(getActivity(), getArguments().getString("eventid"),
					getArguments().getString("sessionid"), getArguments().getString("parentpostid"));
		} else {
			((ViewGroup) v.getParent()).removeView(v);
			retained = true;
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		((ActivityFeedView) v).onResume();
	}
}
