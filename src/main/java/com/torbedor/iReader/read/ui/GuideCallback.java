package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.guide.GuideManager;

/**
 * The reading guide closed: the navigation bar hides again.
 */
class GuideCallback implements GuideManager.GuideCallback {
    final BookBrowserFragment fragment;

    GuideCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGuideDismissed(String guideTag) {
        fragment.hideNavigationBarIfNeeded();
    }
}
