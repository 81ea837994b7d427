package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.guide.GuideManager;

/**
 * Shows the guide to the idea circle once the menu it points at is open.
 */
class CircleGuideRunnable implements Runnable {
    final BookBrowserFragment fragment;

    CircleGuideRunnable(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.mGuideManager == null) {
            fragment.mGuideManager = new GuideManager();
        }
        fragment.mGuideManager.showGuideAt(fragment.getActivity(), fragment.container, "guide_idea_circel_communication");
    }
}
