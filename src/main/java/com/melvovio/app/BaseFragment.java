package com.melvovio.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A screen's fragment. It keeps its view across recreation: retained is true when onCreateView
 * reused it.
 */
public class BaseFragment extends Fragment {
	protected View v;
	protected boolean retained;

	public void setResult(int resultCode, Intent data) {
		getActivity().setResult(resultCode, data);
	}
}
