/*
 * Closes the owning activity by calling finish when the bound view is clicked.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final ActivityPluginBase activity;

    CloseClickListener(ActivityPluginBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        this.activity.finish();
    }
}
