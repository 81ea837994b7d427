/*
 * Waits for the shelf progress arc to reach 1.0, then shows the shelf page state, hands the loaded
 * items to shelfAdapter and, unless this was a refresh, shows the guide.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.widget.SmoothProgressArc;

import java.util.List;

class ProgressArcListener implements SmoothProgressArc.ProgressListener {
    final CloudFragment fragment;
    final SmoothProgressArc arc;
    final boolean animated;
    final boolean refresh;
    final List items;

    ProgressArcListener(CloudFragment f, SmoothProgressArc a, boolean anim, boolean ref, List list) {
        this.fragment = f; this.arc = a; this.animated = anim; this.refresh = ref; this.items = list;
    }

    @Override
    public void onProgress(float progress) {
        LOG.e("onProgressChange smoothProgress:" + progress);
        if (progress >= 1.0f) {
            // Unregistering first stops later updates at or past 1.0 from repeating the page
            // switch.
            arc.setProgressListener(null);
            fragment.showPageState(0, fragment.shelfPage, animated, refresh);
            fragment.shelfAdapter.setItems(items);
            if (!refresh)
                fragment.showGuide();
        }
    }
}
