/*
 * Shows the free channel guide anchored on the library's channel strip. The fragment's
 * GuideManager is created on first use, so later runs reuse the same instance.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.guide.GuideManager;

class FreeChannelGuideRunnable implements Runnable {
    final BookLibraryFragment fragment;

    FreeChannelGuideRunnable(BookLibraryFragment bookLibraryFragment) {
        fragment = bookLibraryFragment;
    }

    @Override
    public void run() {
        if (fragment.guideHelper == null) {
            fragment.guideHelper = new GuideManager();
        }
        fragment.guideHelper.showGuideAt(fragment.getActivity(), fragment.channelStrip, "guide_free_channel");
    }
}
