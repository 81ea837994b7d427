/*
 * Stops the activity's worker threads when the progress dialog is dismissed.
 */
package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

class ProgressClearThreadsListener implements DialogInterface.OnDismissListener
{
    final ActivityLocalBase activity;
    ProgressClearThreadsListener(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface arg0)
    {
        activity.clearThreads();
    }
}
