/*
 * Builds one clickable text tab per ViewPager page inside a horizontal LinearLayout and draws a
 * bar under the current tab. setViewPager creates the tabs and registers this view as the pager's
 * page listener; the pager's scroll callbacks then set position and offset, which onDraw uses to
 * slide the bar between neighbouring tabs. Each callback is passed on to the optional delegate.
 * The expand and text colour setters restyle the existing tabs, and setViewPager restyles new
 * ones, so they may be called before or after it.
 */
package com.melvovio.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontally scrolling row of tabs, one per ViewPager page, with an indicator bar under the current tab.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabs;
	private final Paint paint = new Paint();
	private final float density;
	private ViewPager.OnPageChangeListener delegate;
	private boolean shouldExpand;
	private int textColor = 0xFF000000;
	/**
	 * Index of the tab the bar starts from; offset is the fraction, 0 to 1, of the way it has
	 * moved toward the next tab.
	 */
	private int position;
	private float offset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Scales dp sizes to pixels: the 12 dp tab padding and the 3 dp bar height.
		density = getResources().getDisplayMetrics().density;
		// Needed for onDraw to run, since a ViewGroup skips drawing itself by default.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		paint.setColor(0xFF666666);
		tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager) {
		tabs.removeAllViews();
		int pad = (int) (12 * density);
		// The pager must already have its adapter; tab texts come from its page titles.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Copied into a final local for the click listener.
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			tabs.addView(tab);
		}
		position = pager.getCurrentItem();
		offset = 0;
		// Removing first keeps the listener from being added twice when setViewPager runs again on
		// the same pager.
		pager.removeOnPageChangeListener(this);
		pager.addOnPageChangeListener(this);
		updateTabs();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabs();
	}

	public void setIndicatorColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	private void updateTabs() {
		// fillViewport stretches the row to the strip's width so the weight-1 tabs share it
		// evenly; without it tabs keep their text width and the row may scroll.
		setFillViewport(shouldExpand);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setTextColor(textColor);
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabs.getChildAt(position);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabs.getChildAt(position + 1);
		// Example: from tab 2 at 100..200 toward tab 3 at 200..260 with offset 0.5, the bar spans
		// 150..230.
		if (offset > 0 && next != null) {
			left += (next.getLeft() - left) * offset;
			right += (next.getRight() - right) * offset;
		}
		canvas.drawRect(left, getHeight() - 3 * density, right, getHeight(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		invalidate();
		if (delegate != null) {
			delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		offset = 0;
		View tab = tabs.getChildAt(position);
		if (tab != null) {
			// Scrolls so the selected tab's left edge is at the start of the strip.
			smoothScrollTo(tab.getLeft(), 0);
		}
		invalidate();
		if (delegate != null) {
			delegate.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (delegate != null) {
			delegate.onPageScrollStateChanged(state);
		}
	}
}
