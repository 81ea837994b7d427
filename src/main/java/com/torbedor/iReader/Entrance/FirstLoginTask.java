/*
 * Runnable that runs the first-login steps: it sets the first_login preference, records feature
 * task 3 and routes to the CloudFragment page through PageRouter.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.task.TaskMgr;

final class FirstLoginTask
    implements Runnable
{

    final Activity activity;

    FirstLoginTask(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Written before the page opens, so the cloud page can already read the flag as true.
        SPHelper.getInstance().setBoolean("first_login", true);
        TaskMgr.getInstance().addFeatureTask(3);
        PageRouter.openUrl(activity, PageRouter.buildPageUrl("CloudFragment"), null);
    }
}
