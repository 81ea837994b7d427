/*
 * Reacts to the message pager settling on a page. It syncs the pager's scroll index and reports a
 * "newsTab" event, then makes that page's fragment load data and refresh its edit state.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class MessagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final MessageFragment fragment;

	MessagePageChangeListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Log.e("TEST", "onPageSelected=" + position);

		fragment.mViewPager.setScrollIndex(position);

        //点击某一个tab事件
        ArrayMap<String, String> map = new ArrayMap<>();
        // Position is zero-based, so the first page is reported as "1".
        map.put("tg",""+(position+1));
        BEvent.event("newsTab",map);

		// mFragments is indexed by pager position, so the entry matches the selected page.
		fragment.mFragments.get(position).loadData();
		fragment.mFragments.get(position).refreshEditState();
	}
}
