/*
 * Static entry points that start the online and web screens. The online openers clear the app's
 * book status, resolve the target class through resolveActivityClass, put the URL and the
 * variant's extras into the Intent, and start it with request code 4099. The run... methods
 * instead build a task such as WebOpenTask and queue it with runOnUiThread, so callers on any
 * thread can use them. Every method except getWebActivityClass and resolveActivityClass does
 * nothing when the activity is null.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.tools.Util;

public class OnlinePageLauncher

{

    public static final String IS_ONLINE_KEY = "isOnline";
    /**
     * Matches the naviIndex of -1 that openOnlineWithCloseback sends.
     */
    public static final int NO_NAVI_INDEX = -1;

    /**
     * Because resolveActivityClass returns its default, this yields ActivityWeb for any URL,
     * including null.
     */
    public static final Class getWebActivityClass(String url)
    {
        return resolveActivityClass(url, ActivityWeb.class);
    }
    
    /**
     * Uses whatever activity APP reports as current. Book status is cleared before launch, and
     * request code 4099 is common to all online openers here.
     */
    public static final void openOnline(String url, String rightStr)
    {
        Activity activity = APP.getCurrActivity();
        if(activity != null)
        {
            APP.clearBookStatus();
            Intent intent = new Intent(activity, resolveActivityClass(url, ActivityOnline.class));
            intent.putExtra("url", url);
            intent.putExtra("rightStr", rightStr);
            activity.startActivityForResult(intent, 4099);
            Util.setStartActivitTransition(activity);
        }
    }
    
    /**
     * Same as openOnline, but the caller supplies the activity instead of relying on APP's current
     * one.
     */
    public static final void openOnlineInActivity(Activity activity, String url, String rightStr)
    {
        if(activity != null)
        {
            APP.clearBookStatus();
            Intent intent = new Intent(activity, resolveActivityClass(url, ActivityOnline.class));
            intent.putExtra("url", url);
            intent.putExtra("rightStr", rightStr);
            activity.startActivityForResult(intent, 4099);
            Util.setStartActivitTransition(activity);
        }
    }
    
    /**
     * Passes an empty rightStr rather than null, so the online page always receives a string
     * extra.
     */
    public static final void openOnlineUrl(String url)
    {
        openOnline(url, "");
    }
    
    /**
     * Unlike openOnlineInActivity, no rightStr extra is put at all.
     */
    public static final void openOnlineUrlInActivity(Activity activity, String url)
    {
        if(activity != null)
        {
            APP.clearBookStatus();
            Intent intent = new Intent(activity, resolveActivityClass(url, ActivityOnline.class));
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, 4099);
            Util.setStartActivitTransition(activity);
        }
    }
    
    /**
     * Only url and backAction reach the Intent; the int parameter i is not placed in it.
     */
    public static final void openOnlineWithBackAction(Activity activity, String url, int i, int backAction)
    {
        if(activity != null)
        {
            APP.clearBookStatus();
            Intent intent = new Intent(activity, resolveActivityClass(url, ActivityOnline.class));
            intent.putExtra("url", url);
            intent.putExtra("backAction", backAction);
            activity.startActivityForResult(intent, 4099);
            Util.setStartActivitTransition(activity);
        }
    }
    
    /**
     * Always animates; call openOnlineWithCloseback to switch the animation off.
     */
    public static final void openOnlineWithClose(String url, boolean closeback)
    {
        openOnlineWithCloseback(url, closeback, true);
    }
    
    /**
     * Sends naviIndex -1 and an empty rightStr alongside closeback. When animate is false, zero
     * animation ids make the page appear without a transition.
     */
    public static final void openOnlineWithCloseback(String url, boolean closeback, boolean animate)
    {
        Activity activity = APP.getCurrActivity();
        if(activity != null)
        {
            APP.clearBookStatus();
            Intent intent = new Intent(activity, resolveActivityClass(url, ActivityOnline.class));
            intent.putExtra("url", url);
            intent.putExtra("naviIndex", -1);
            intent.putExtra("rightStr", "");
            intent.putExtra("closeback", closeback);
            activity.startActivityForResult(intent, 4099);
            if(animate)
                Util.setStartActivitTransition(activity);
            else
                Util.overridePendingTransition(activity, 0, 0);
        }
    }
    
    /**
     * Like openOnline, plus a caller-chosen naviIndex; pass -1 for the value stored in
     * NO_NAVI_INDEX.
     */
    public static final void openOnlineWithNavi(String url, int naviIndex, String rightStr)
    {
        Activity activity = APP.getCurrActivity();
        if(activity != null)
        {
            APP.clearBookStatus();
            Intent intent = new Intent(activity, resolveActivityClass(url, ActivityOnline.class));
            intent.putExtra("url", url);
            intent.putExtra("naviIndex", naviIndex);
            intent.putExtra("rightStr", rightStr);
            activity.startActivityForResult(intent, 4099);
            Util.setStartActivitTransition(activity);
        }
    }
    
    // The url is not consulted; the given class is always used
    public static final Class resolveActivityClass(String url, Class defaultClass)
    {
        return defaultClass;
    }
    
    /**
     * Book status is cleared on the calling thread at once, while the launch itself runs later on
     * the UI thread through WebOpenTask.
     */
    public static final void runOnlineOnUiThread(Activity activity, String url, boolean haveDownloadManager)
    {
        if(activity != null)
        {
            APP.clearBookStatus();
            activity.runOnUiThread(new WebOpenTask(activity, url, haveDownloadManager));
        }
    }
    
    /**
     * Only url and needStartBookShelf reach PluginOrWebOpenTask; the two trailing parameters are
     * not forwarded.
     */
    public static final void runPluginOrWebOnUiThread(Activity activity, String url, boolean needStartBookShelf, boolean unusedFlag, int i)
    {
        if(activity != null)
        {
            APP.clearBookStatus();
            activity.runOnUiThread(new PluginOrWebOpenTask(url, needStartBookShelf, activity));
        }
    }
    
    /**
     * Queues WebNoTitleOpenTask, which also appends the app's URL parameters before launching.
     */
    public static final void runWebNoTitleOnUiThread(Activity activity, String url)
    {
        if(activity != null)
        {
            APP.clearBookStatus();
            activity.runOnUiThread(new WebNoTitleOpenTask(activity, url));
        }
    }
    
    /**
     * Differs from runOnlineOnUiThread only in queuing ImmediateWebOpenTask; unusedFlag is not
     * forwarded.
     */
    public static final void runWebOnUiThread(Activity activity, String url, boolean haveDownloadManager, boolean unusedFlag)
    {
        if(activity != null)
        {
            APP.clearBookStatus();
            activity.runOnUiThread(new ImmediateWebOpenTask(activity, url, haveDownloadManager));
        }
    }
}
