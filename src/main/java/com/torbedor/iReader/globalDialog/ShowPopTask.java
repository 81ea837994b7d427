/*
 * Posted by checkToShowDialog. When no guide is showing and no pop dialog is showing, it lets
 * BreakPayDialog.showIfNeeded decide whether to show for the stored target.
 */
package com.torbedor.iReader.globalDialog;

import push.BreakPayDialog;

import com.torbedor.iReader.guide.GuideConfig;

class ShowPopTask implements Runnable {
    final String location;
    final GlobalDialogMgr mgr;

    ShowPopTask(GlobalDialogMgr manager, String loc) {
        this.mgr = manager;
        this.location = loc;
    }

    @Override
    public void run() {
        if (!GuideConfig.getInstance().isGuideShowing() && (this.mgr.popDialog == null || !this.mgr.popDialog.isShowing())) {
            BreakPayDialog.showIfNeeded(this.location);
        }
    }
}
