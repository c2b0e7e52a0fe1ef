/*
 * Lists the launchers stored for the event that LauncherUtil has a screen for, opens the tapped
 * one, and on first creation opens at once the first launcher whose module equals the linktomodule
 * argument.
 */
package com.melvovio.app.modules.launcher;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvovio.app.BaseListFragment;
import com.melvovio.app.utils.LauncherUtil;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.database.DB;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's launchers that the app has a screen for, one row each. A launcher of the module
 * named in linktomodule opens at once.
 */
public class LauncherGridFragment extends BaseListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained fragment returns here, so the automatic opening does not repeat after
		// recreation.
		if (retained) return;

		String linktomodule = getArguments().getString("linktomodule");
		List<Object> list = new ArrayList<Object>();
		// The typeid argument is matched against the launchers' eventid column.
		for (TCObject launcher : DB.getListFromDb("launchers", "eventid", getArguments().getString("typeid"))) {
			if (LauncherUtil.hasFragment(launcher)) {
				list.add(new TCListObject(launcher.get("id"), launcher.get("title"), null, null, null));
				// linktomodule is cleared after the first match: with two launchers of module "x",
				// only the first opens. A null linktomodule never matches.
				if (launcher.get("module").equals(linktomodule)) {
					LauncherUtil.open(getActivity(), launcher.get("id"));
					linktomodule = null;
				}
			}
		}
		setListAdapter(new TCListObject.TCListObjectAdapter(getActivity(), list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		LauncherUtil.open(getActivity(), ((TCListObject) l.getItemAtPosition(position)).getId());
	}
}
