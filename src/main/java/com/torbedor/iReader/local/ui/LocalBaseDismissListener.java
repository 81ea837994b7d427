/*
 * Clears the activity's menuDialog reference when that dialog closes, so a later menu press starts
 * from null.
 */
package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

class LocalBaseDismissListener implements DialogInterface.OnDismissListener
{
    final ActivityLocalBase activity;
    LocalBaseDismissListener(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        activity.menuDialog = null;
    }
}
