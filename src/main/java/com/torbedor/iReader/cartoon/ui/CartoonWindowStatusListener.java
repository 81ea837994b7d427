/*
 * Hides the navigation bar again through SystemBarUtil whenever a reader window closes; window
 * openings are ignored, and the window id is not used.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;

class CartoonWindowStatusListener implements ListenerWindowStatus {
    final ActivityCartoon activity;

    CartoonWindowStatusListener(ActivityCartoon a) {
        activity = a;
    }

    @Override
    public void onOpened(int windowId) {
    }

    @Override
    public void onClosed(int windowId) {
        SystemBarUtil.closeNavigationBar(activity);
    }
}
