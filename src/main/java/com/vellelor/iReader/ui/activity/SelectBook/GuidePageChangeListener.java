/*
 * Ties the guide pager to its skip label: the label fades as a page is dragged away. On the
 * adapter's last page the label stops responding to clicks.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final TextView view;
	final SelBookPagerAdapter adapter;
	final UpdateUserGuideActivity activity;
	GuidePageChangeListener(UpdateUserGuideActivity activity, 
			SelBookPagerAdapter adapter, TextView view) {
		this.activity = activity;
		this.adapter = adapter;
		this.view = view;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// positionOffset grows from 0 toward 1 while dragging to the next page, so an offset of
		// 0.25 sets alpha to 0.75. At offset 0 the alpha is left unchanged.
		if (positionOffset > 0) {
			view.setAlpha(1 - positionOffset);
		}
	}

	public void onPageSelected(int position) {
		// On the last page the click handler is removed; any other page makes the activity, whose
		// onClick finishes it, the handler again.
		if (position == adapter.getCount() - 1) {
			view.setOnClickListener(null);
		} else {
			view.setOnClickListener(activity);
		}
	}

}
