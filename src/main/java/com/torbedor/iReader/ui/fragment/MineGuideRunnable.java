/*
 * Computes the vertical middle of the account view and shows the "guide11" guide there. If the
 * fragment is not resumed, it stores a "guide11" preference flag instead.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.tools.Util;

class MineGuideRunnable implements Runnable {
	final MineFragment fragment;

	MineGuideRunnable(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		int[] location = new int[2];
		fragment.accountView.getLocationInWindow(location);
		// The window y is made relative to below the status bar, then moved to the view's middle.
		// For example, top 300, bar 50 and height 100 give 300.
		location[1] -= Util.getStatusBarHeight();
		location[1] += fragment.accountView.getMeasuredHeight() / 2;
		if (!fragment.isResumed) {
			SPHelperTemp.getInstance().setBoolean("guide11", true);
		} else {
			if (fragment.guideHelper == null) {
				// The guide helper is created on first use and kept on the fragment.
				fragment.guideHelper = new GuideManager();
			}
			fragment.guideHelper.showGuide(fragment.getActivity(), fragment.getView(), location, "guide11");
		}
	}
}
