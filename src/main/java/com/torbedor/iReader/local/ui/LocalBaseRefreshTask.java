/*
 * Refreshes the activity's list adapter. Adapter notifications touch views, so this must run on
 * the UI thread.
 */
package com.torbedor.iReader.local.ui;

class LocalBaseRefreshTask implements Runnable
{
    final ActivityLocalBase activity;

    LocalBaseRefreshTask(ActivityLocalBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.adapter.notifyDataSetChanged();
    }
}
