package com.torbedor.iReader.fileDownload.UI;

/**
 * Runnable that attaches listAdapter to the list view, posted so it runs after the view is ready.
 */
class AdapterSetRunnable implements Runnable
{
    final ActivityPluginMain activity;

    AdapterSetRunnable(ActivityPluginMain activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.listView.setAdapter(this.activity.listAdapter);
    }
}
