/*
 * Runnable that opens the web activity for a URL, forwarding the download manager flag, with
 * request code 24576. OnlinePageLauncher.runOnlineOnUiThread queues it on the UI thread.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.tools.Util;

final class WebOpenTask
    implements Runnable
{

    final Activity activity;
    final boolean haveDownloadManager;
    final String url;

    WebOpenTask(Activity activity, String url, boolean haveDownloadManager)
    {
        this.activity = activity;
        this.url = url;
        this.haveDownloadManager = haveDownloadManager;
    }

    @Override
    public void run()
    {
        Intent intent = new Intent(activity, OnlinePageLauncher.getWebActivityClass(url));
        intent.putExtra("url", url);
        intent.putExtra("haveDownloadManager", haveDownloadManager);
        // Shares request code 24576 with the other web tasks, so the caller cannot tell them apart
        // by code alone.
        activity.startActivityForResult(intent, 24576);
        Util.setStartActivitTransition(activity);
    }
}
