/*
 * Shows check-in totals for one parent, whose type and id come from the arguments, above three
 * swipeable lists: checked in, currently in, and checked out. onActivityCreated reads the
 * arguments, styles the scan and search buttons, and builds the pages into a ViewPager with a tab
 * strip. onResume then fills the three counters, so it relies on onActivityCreated having set the
 * fields first. The options menu adds a checkout-all action that, after confirmation, checks
 * everyone out and re-runs onResume on this fragment and on each attached page to refresh counts
 * and lists. The scan and search buttons open other screens with the same three identifiers.
 */
package com.melvovio.app.modules.checkin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovio.app.BaseFragment;
import com.melvovio.app.modules.checkin.util.CheckinUtil;
import com.melvovio.app.utils.LO;
import com.melvovio.app.utils.Navigation;
import com.melvovio.app.utils.UI;
import com.melvovio.app.views.PagerSlidingTabStrip;
import com.melvovio.docusign5276.R;

import java.util.ArrayList;
import java.util.List;

public class CheckinDetailFragment extends BaseFragment implements View.OnClickListener{
	private String eventid, parenttype, parentid;
	private TextView checkins, currently, checkouts;
	private List<FragmentWithTitle> frs;
	/**
	 * Item id added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int CHECKOUT_ALL = 7843;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this onCreateOptionsMenu is not called and the checkout-all item never appears.
		setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated only on the first call; later calls detach the same view from its
		// old parent, mark the fragment as retained and return it again.
		if(v==null){
			v = inflater.inflate(R.layout.fragment_checkin_detail, container, false);
		} else { 
			((ViewGroup)v.getParent()).removeView(v); 
			retained = true;
		} 

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(0, CHECKOUT_ALL, 0, getString(R.string.Checkout_all_attendees)).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The checkout runs only on the positive button; the negative button just closes the
		// dialog.
		if(item.getItemId() == CHECKOUT_ALL){
			
			new AlertDialog.Builder(getActivity())
		    .setMessage(R.string.Are_you_sure_you_want_to_checkout_all_attendees)
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			    	CheckinUtil util = new CheckinUtil(getActivity(), parenttype, parentid);
					util.checkoutAllAttendees();
					// Only pages already added to the child fragment manager are refreshed by
					// calling their onResume; pages not created yet will load fresh data when they
					// first resume.
					for(FragmentWithTitle fr : frs){
						if(fr.fr.isAdded())
							fr.fr.onResume();
					}
					// Re-reads the header counters after the checkout.
					onResume();
				}
			})
		    .setNegativeButton(android.R.string.no, null)
		    .show();
			

		}
		// The selection goes on to the superclass whether or not it was handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The arguments are read here rather than in onCreate, so onResume depends on this method;
		// the framework calls onActivityCreated before onResume.
		eventid = getArguments().getString("eventid");
		parenttype = getArguments().getString("parenttype");
		parentid = getArguments().getString("parentid");

		checkins = (TextView)getView().findViewById(R.id.checkins);
		currently = (TextView)getView().findViewById(R.id.current);
		checkouts = (TextView)getView().findViewById(R.id.checkouts);

		ImageView scan = (ImageView)getView().findViewById(R.id.scan);

		// Both buttons get an oval background filled with the navbarColor value from LO.
		ShapeDrawable d = new ShapeDrawable(new OvalShape()); 
		d.getPaint().setColor(LO.getLo("navbarColor"));
		// Only on a white navbar is the icon tinted with navigationColor; otherwise it keeps its
		// own colours on the oval.
		if(LO.getLo("navbarColor")==Color.WHITE)
			scan.setImageDrawable(UI.getColorOverlay(getActivity(), R.drawable.icon_barcode, LO.getLo("navigationColor")));
		scan.setBackgroundDrawable(d);
		scan.setOnClickListener(this);

		ImageView search = (ImageView)getView().findViewById(R.id.search);

		ShapeDrawable d2 = new ShapeDrawable(new OvalShape()); 
		d2.getPaint().setColor(LO.getLo("navbarColor")); 
		if(LO.getLo("navbarColor")==Color.WHITE)
			search.setImageDrawable(UI.getColorOverlay(getActivity(), R.drawable.icon_search, LO.getLo("navigationColor")));
		search.setBackgroundDrawable(d2);
		search.setOnClickListener(this);

		// The order of adding fixes the tab order: index 0 checked in, 1 currently in, 2 checked
		// out; the two CheckinFragment pages differ only in the ischeckin flag.
		frs = new ArrayList<FragmentWithTitle>();
		frs.add(new FragmentWithTitle(CheckinFragment.newInstance(parenttype, parentid, true), getString(R.string.Checked_in)));
		frs.add(new FragmentWithTitle(CurrentlyInFragment.newInstance(parenttype, parentid), getString(R.string.Currently_in)));
		frs.add(new FragmentWithTitle(CheckinFragment.newInstance(parenttype, parentid, false), getString(R.string.Checked_out)));

		// The child fragment manager nests the pages inside this fragment, so they are kept and
		// restored along with it.
		SectionsPagerAdapter adapter = new SectionsPagerAdapter(frs, getChildFragmentManager());
		ViewPager mViewPager = (ViewPager)getView().findViewById(R.id.pager);
		mViewPager.setAdapter(adapter);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)getView().findViewById(R.id.tabs);
		tabs.setShouldExpand(true);
		tabs.setViewPager(mViewPager);

		View container = getView().findViewById(R.id.tabscontainer);
		container.setBackgroundColor(LO.getLo("topTabBackgroundcolor"));
		tabs.setIndicatorColor(LO.getLo("topTabBackgroundcolorHigh"));
		tabs.setTextColor(LO.getLo("topTabTextColor"));
	}

	public void onResume(){
		super.onResume();

		CheckinUtil util = new CheckinUtil(getActivity(), parenttype, parentid);

		// The first counter is the sum of those currently in and those checked out; for example 5
		// in and 3 out shows 8, 5 and 3.
		int in = util.getCurrentlyIn();
		int out = util.getCheckout();
		int total = in+out;

		checkins.setText("" + total);
		currently.setText("" + in);
		checkouts.setText("" + out);
	}

	public void onClick(View v) {
		// Both buttons pass the same three identifiers; the clicked view's id picks the target
		// screen and its title.
		Intent intent = new Intent();
		intent.putExtra("eventid", eventid);
		intent.putExtra("parenttype", parenttype);
		intent.putExtra("parentid", parentid);
		switch (v.getId()) {
		case R.id.scan:
			Navigation.open(getActivity(), intent, Navigation.CHECKIN_SCAN, getString(R.string.scan_now));
			break;
		case R.id.search:
			Navigation.open(getActivity(), intent, Navigation.CHECKIN_ATTENDEELIST, getString(R.string.search));
			break;
		default:
			break;
		}
	}
	/**
	 * Pairs a page fragment with its tab title; fr is overwritten by the adapter when the pager
	 * instantiates the page.
	 */
	private class FragmentWithTitle{
		public Fragment fr;
		public String title;
		public FragmentWithTitle(Fragment fr, String title) {
			this.fr=fr;
			this.title=title;
		}
	}

	/**
	 * Serves pages and titles straight from the list it is given, so positions follow the order
	 * the pages were added.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		private List<FragmentWithTitle> data;
		public SectionsPagerAdapter(List<FragmentWithTitle> data, FragmentManager fm) {
			super(fm);
			this.data = data;
		}
		public Fragment getItem(int position){
			return data.get(position).fr;
		}
		public int getCount() {
			return data.size();
		}
		public CharSequence getPageTitle(int position) {
			return data.get(position).title;
		}
		/**
		 * Writing the returned fragment back into the list keeps frs pointing at the fragment
		 * actually shown, which is the one the checkout-all refresh calls.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			// After a rotation the pager reuses the page that the child fragment manager kept
			return data.get(position).fr = (Fragment) super.instantiateItem(container, position);
		}
	}
}
