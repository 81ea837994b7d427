/*
 * Handles events from the global dialog HTTP request for GlobalDialogMgr. Event 0 reloads the
 * cached response and re-checks the pop dialog for the last target and key. Event 5 parses the
 * returned text as a fresh response. All other events are ignored.
 */
package com.torbedor.iReader.globalDialog;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class FetchDialogListener implements HttpEventListener {
    final GlobalDialogMgr mgr;

    FetchDialogListener(GlobalDialogMgr manager) {
        this.mgr = manager;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventIndex, Object param) {
        switch (eventIndex) {
            case 0:
                this.mgr.loadFromCache();
                this.mgr.checkToShowDialog(this.mgr.currentTarget, this.mgr.currentKey);
                return;
            case 5:
                LOG.I("fetchDialogData", param.toString());
                this.mgr.parseResponse(param.toString(), false);
                return;
            default:
                return;
        }
    }
}
