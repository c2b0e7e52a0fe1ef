package com.melvovio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvovio.docusign5276.R;

/**
 * The list twin of BaseFragment; the Container asks it first when the user goes back.
 */
public class BaseListFragment extends ListFragment {
	protected View v;
	protected boolean retained;

	/**
	 * A plain list, kept across recreation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.listview, container, false);
		} else {
			((ViewGroup) v.getParent()).removeView(v);
			retained = true;
		}
		return v;
	}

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
