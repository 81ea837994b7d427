/*
 * Runnable that opens a web activity without a title bar. It appends the app's URL parameters
 * through URL.appendURLParam before launching, and OnlinePageLauncher.runWebNoTitleOnUiThread
 * queues it on the UI thread.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWebNoTitle;
import com.torbedor.iReader.tools.Util;

final class WebNoTitleOpenTask
    implements Runnable
{

    final Activity activity;
    final String url;

    WebNoTitleOpenTask(Activity activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run()
    {
        Intent intent = new Intent();
        // resolveActivityClass returns ActivityWebNoTitle unchanged, so the URL does not affect
        // the target class.
        intent.setClass(activity, OnlinePageLauncher.resolveActivityClass(url, ActivityWebNoTitle.class));
        // The only web task here that changes the URL before sending it; the others pass it
        // through as given.
        intent.putExtra("url", URL.appendURLParam(url));
        activity.startActivityForResult(intent, 24576);
        Util.setStartActivitTransition(activity);
    }
}
