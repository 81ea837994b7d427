/*
 * Cancels the skin activity's list loading when progress is cancelled; a null listLoader means
 * there is nothing to cancel.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.app.APP;

class ThemeCancelListener implements APP.ProgressCancelListener
{
    final ActivitySkin activity;

    ThemeCancelListener(ActivitySkin activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(Object tag)
    {
        if (this.activity.listLoader != null)
        {
            this.activity.listLoader.cancel();
        }
    }
}
