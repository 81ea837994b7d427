/*
 * Posted task that shows the "guide9" guide anchored on the tab bar. It does so only when guides
 * are enabled, the tab bar exists, and the activity is present and not finishing.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.guide.GuideConfig;

class MainTabGuideRunnable implements Runnable {
	final MainTabFragment fragment;

	MainTabGuideRunnable(MainTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (!GuideConfig.getInstance().isGuideDisabled()
				&& fragment.tabBar != null
				&& fragment.getActivity() != null
				&& !fragment.getActivity().isFinishing()) {
			// Any exception from showing the guide is printed and swallowed, so the posted task
			// never throws.
			try {
				fragment.guide.showGuideAt(fragment.getActivity().getParent(), fragment.tabBar, "guide9");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
