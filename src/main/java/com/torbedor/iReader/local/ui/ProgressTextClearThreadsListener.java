/*
 * Stops the activity's worker threads when the text progress dialog is dismissed.
 */
package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

class ProgressTextClearThreadsListener implements DialogInterface.OnDismissListener
{
    final ActivityLocalBase activity;
    ProgressTextClearThreadsListener(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface arg0)
    {
        activity.clearThreads();
    }
}
