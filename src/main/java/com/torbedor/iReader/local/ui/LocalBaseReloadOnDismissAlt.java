package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

class LocalBaseReloadOnDismissAlt implements DialogInterface.OnDismissListener
{
    final ActivityLocalBase activity;
    LocalBaseReloadOnDismissAlt(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    
    /**
     * Dismissing this dialog also stops the activity's running threads.
     */
    @Override
    public void onDismiss(DialogInterface arg0)
    {
        activity.clearThreads();
    }
}
