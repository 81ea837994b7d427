/*
 * Handles taps on main tab views whose tag holds the tab index. The mine tab is handled through
 * the fragment's handler with message 910030, and any other tab is selected and reported directly.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import app.bookshelf.sync.TabConfig;

import com.torbedor.iReader.tools.Util;

class MainTabClickListener implements View.OnClickListener {
	final MainTabFragment fragment;

	MainTabClickListener(MainTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The tap is skipped when Util.inQuickClick(100L) reports a rapid repeat click.
		if (!Util.inQuickClick(100L)) {
			final int tabIndex = (int) v.getTag();
			if (tabIndex != TabConfig.TAB_MINE) {
				fragment.selectTab(tabIndex);
				fragment.reportTabEvent(tabIndex);
			} else {
				fragment.getHandler().sendEmptyMessage(910030);
			}
			// The mine tab state is refreshed after either branch.
			fragment.updateMineTabState();
		}
	}
}
