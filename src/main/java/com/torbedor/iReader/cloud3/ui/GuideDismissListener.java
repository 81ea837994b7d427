/*
 * On any dismissal, completes the guide and, if it was still pending, stores KEY_CLOUD_SYNC_GUIDE
 * so canShow refuses it afterwards.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.DB.SPHelper;

class GuideDismissListener implements android.content.DialogInterface.OnDismissListener {
    final CloudGuideWindow guide;
    GuideDismissListener(CloudGuideWindow w) { this.guide = w; }
    @Override
    public void onDismiss(android.content.DialogInterface d) {
        guide.complete();
        if (guide.pending) {
            SPHelper.getInstance().setBoolean("KEY_CLOUD_SYNC_GUIDE", true);
        }
    }
}
