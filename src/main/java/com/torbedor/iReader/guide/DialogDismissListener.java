/*
 * Dialog dismiss listener that lowers GuideManager's shared static count of on-screen guides when
 * a guide dialog closes.
 */
package com.torbedor.iReader.guide;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener
{
    final GuideManager guideManager;

    DialogDismissListener(GuideManager manager)
    {
        this.guideManager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        GuideManager.activeCount--;
    }
}
