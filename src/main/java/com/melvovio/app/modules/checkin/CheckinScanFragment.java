/*
 * Runs one camera barcode scanner over two tabs, check in and check out, and passes each decoded
 * code to the scanner page of the selected tab. The ZXingScannerView is started in onResume,
 * stopped in onPause, and restarted a short delay after each result. The tab pages are
 * CheckinScannerFragment instances kept in fields so handleResult can reach them, and the adapter
 * updates those fields when the pager supplies restored pages. Switching tabs asks for
 * confirmation, and the codeChange flag stops the switch back from asking again.
 */
package com.melvovio.app.modules.checkin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.melvovio.app.BaseFragment;
import com.melvovio.app.utils.LO;
import com.melvovio.app.views.PagerSlidingTabStrip;
import com.melvovio.app.views.zxing.ZXingScannerView;
import com.melvovio.docusign5276.R;

import java.util.ArrayList;
import java.util.List;

public class CheckinScanFragment extends BaseFragment implements ZXingScannerView.ResultHandler, ViewPager.OnPageChangeListener{
	private ZXingScannerView scanner;
	private ViewPager mViewPager;
	/**
	 * Set just before the dialog switches the tab back, so the next onPageSelected clears it
	 * instead of prompting.
	 */
	private boolean codeChange;
	private CheckinScannerFragment checkinFragment, checkoutFragment;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated once and reused; later calls detach it from its old parent and
		// mark the fragment as retained.
		if(v==null){
			v = inflater.inflate(R.layout.fragment_scan_tabs, container, false);
		} else { 
			((ViewGroup)v.getParent()).removeView(v); 
			retained = true;
		} 

		return v;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Both pages get the same parent type and id and differ only in the check-in flag.
		checkinFragment = CheckinScannerFragment.newInstance(getArguments().getString("parenttype"), getArguments().getString("parentid"), true);
		checkoutFragment = CheckinScannerFragment.newInstance(getArguments().getString("parenttype"), getArguments().getString("parentid"), false);
		
		List<FragmentWithTitle> fragments = new ArrayList<FragmentWithTitle>();
		fragments.add(new FragmentWithTitle(checkinFragment, getString(R.string.Check_in)));
		fragments.add(new FragmentWithTitle(checkoutFragment, getString(R.string.Check_out)));
		
		// Index 0 is the check-in page and 1 the check-out page; handleResult relies on this
		// order.
		SectionsPagerAdapter adapter = new SectionsPagerAdapter(fragments, getChildFragmentManager());
		mViewPager = (ViewPager)getView().findViewById(R.id.pager);
		mViewPager.setAdapter(adapter);
		
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)getView().findViewById(R.id.tabs);
		tabs.setShouldExpand(true);
		tabs.setViewPager(mViewPager);
		
		View container = getView().findViewById(R.id.tabscontainer);
		container.setBackgroundColor(LO.getLo("topTabBackgroundcolor"));
		tabs.setIndicatorColor(LO.getLo("topTabBackgroundcolorHigh"));
		tabs.setTextColor(LO.getLo("topTabTextColor"));
		// Page changes reach onPageSelected through the tab strip.
		tabs.setOnPageChangeListener(this);
		
		scanner = (ZXingScannerView) getView().findViewById(R.id.scanner);
		scanner.setAutoFocus(true);
		// Decoded codes are delivered to handleResult.
		scanner.setResultHandler(this);
	}

	public void onResume(){
		super.onResume();
		
		// The camera runs only while the fragment is resumed; onPause stops it.
		scanner.startCamera();
	}

	public void onPause(){
		super.onPause();
		
		scanner.stopCamera();
	}

	public void handleResult(Result rawResult) {
		// The current tab decides the action: page 0 checks the attendee in, page 1 checks them
		// out.
		int page = mViewPager.getCurrentItem();
		switch (page) {
		case 0:
			checkinFragment.handleResult(rawResult);
			break;
		case 1:
			checkoutFragment.handleResult(rawResult);
			break;
		default:
			break;
		}
		
		// Restart the camera shortly after a scan so the next code can be read
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The delayed restart can fire after onPause has stopped the camera, so it is
				// skipped unless the fragment is still resumed.
				if(isResumed() && scanner != null)
					scanner.startCamera();
			}
		}, 250);
	}

	/**
	 * Pairs a scanner page with its tab title for the adapter.
	 */
	private class FragmentWithTitle{
		public Fragment fr;
		public String title;
		public FragmentWithTitle(Fragment fr, String title) {
			this.fr=fr;
			this.title=title;
		}
	}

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
		public Object instantiateItem(ViewGroup container, int position) {
			// After a rotation the pager reuses the page that the child fragment manager kept, and
			// scan results go to that one.
			Fragment fr = (Fragment) super.instantiateItem(container, position);
			if (position == 0) checkinFragment = (CheckinScannerFragment) fr; else checkoutFragment = (CheckinScannerFragment) fr;
			return fr;
		}
	}

	/**
	 * Only page selection is used; scroll events are ignored.
	 */
	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Each tab switch by the user asks for confirmation. OK keeps the new tab; No switches back,
	 * for example from page 1 to 0, after setting codeChange so that the resulting
	 * onPageSelected(0) only clears the flag instead of prompting again.
	 */
	public void onPageSelected(final int position) {
		if(codeChange){
			codeChange = false;
		} else{
			new AlertDialog.Builder(getActivity())
			.setMessage(R.string.Are_you_sure)
			.setPositiveButton(android.R.string.ok, null)
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					codeChange = true;
					mViewPager.setCurrentItem(position==1?0:1);
				}
			})
			.show();
		}
	}
}
