/*
 * Handles the network warning dialog's buttons for WelcomeActivity. Event 11 records acceptance,
 * marks the warning step done and re-runs the startup checks. Any other event finishes the
 * activity.
 */
package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class NetWarnListener implements IDefaultFooterListener {
    final WelcomeActivity activity;

    NetWarnListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int what, Object msg) {
        // The payload is the Boolean from CheckBoxFooterListener; true also persists acceptance
        // across launches.
        boolean flag = msg == null ? false : ((boolean) msg);
        if (what == 11) {
            if (flag) {
                NetWarnDialog.saveNetWarnAccepted();
            }
            NetWarnDialog.netWarnAccepted = true;
            activity.doneFlags |= 8; // 网络提示已确认
            activity.checkStartupConditions();
        } else {
            activity.finish();
        }
    }
}
