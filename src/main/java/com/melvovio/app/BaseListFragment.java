package com.melvovio.app;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;

/**
 * The list twin of BaseFragment; the Container asks it first when the user goes back.
 */
public class BaseListFragment extends ListFragment {
	protected View v;
	protected boolean retained;

	public void setResult(int resultCode, Intent data) {
		getActivity().setResult(resultCode, data);
	}

	/**
	 * True when the fragment handled back itself; false lets the activity go back as usual.
	 */
	public boolean onBackPressed() {
		return false;
	}
}
