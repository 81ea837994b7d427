/*
 * Sends a click on the back control to the activity's goBack.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

class LocalBaseClickListener implements View.OnClickListener
{
    final ActivityLocalBase activity;
    LocalBaseClickListener(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View arg0)
    {
        activity.goBack();
    }
}
