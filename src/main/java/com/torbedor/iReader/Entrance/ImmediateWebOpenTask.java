/*
 * Runnable that opens the web activity chosen by OnlinePageLauncher for a URL, forwarding the
 * download manager flag. OnlinePageLauncher.runWebOnUiThread queues it on the UI thread.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.tools.Util;

final class ImmediateWebOpenTask
    implements Runnable
{

    final Activity activity;
    final boolean haveDownloadManager;
    final String url;

    ImmediateWebOpenTask(Activity activity, String url, boolean haveDownloadManager)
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
        // This extra is the only difference from WebOpenTask, which does not send immediate at
        // all.
        intent.putExtra("immediate", false);
        // Request code 24576 is shared with WebOpenTask and WebNoTitleOpenTask, so the caller
        // handles all web page returns in one branch.
        activity.startActivityForResult(intent, 24576);
        Util.setStartActivitTransition(activity);
    }
}
