/*
 * Drops the activity's references to the fast-jump dialog and its letter adapter once the dialog
 * closes.
 */
package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

class LocalDialogDismissListener implements DialogInterface.OnDismissListener
{
    final ActivityLocalBase activity;
    LocalDialogDismissListener(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        activity.dialog = null;
        activity.fastMenuAdapter = null;
    }
}
