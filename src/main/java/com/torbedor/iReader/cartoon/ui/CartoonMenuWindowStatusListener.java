/*
 * Reacts to the cartoon menu window closing. It hides the system bar and restores immersive mode
 * when the read config disallows showing it, closes the navigation bar unless window 900000001 is
 * still showing, then clears the play exposure flag and the reading window reference.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;

class CartoonMenuWindowStatusListener implements ListenerWindowStatus {

    final ActivityCartoon activity;

    CartoonMenuWindowStatusListener(ActivityCartoon reader) {
        activity = reader;
    }

    @Override
    public void onOpened(int id) {
    }

    @Override
    public void onClosed(int id) {
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            SystemBarUtil.setSystemBarEnabled(activity.systemBarTintManager, false);
            activity.restoreImmersive();
        }
        if (!activity.mControl.isShowing(900000001)) {
            SystemBarUtil.closeNavigationBar(activity);
        }
        // Clearing playExposed lets PlayTrendsListener log a fresh exposure the next time the play
        // view shows.
        activity.playExposed = false;
        activity.cartoonReadWindow = null;
    }

}
