package com.torbedor.iReader.plugin;

import android.app.Activity;

import com.torbedor.iReader.Entrance.OnlinePageLauncher;

/**
 * Opens a plug-in's web address in a new page of the current activity, on its UI thread.
 */
class OpenWebRunnable implements Runnable {
    final PluginPlatform platform;
    final Activity activity;
    final String url;
    final int resID;
    final String defaultBookName;

    OpenWebRunnable(PluginPlatform platform, Activity activity, String url, int resID, String defaultBookName) {
        this.platform = platform;
        this.activity = activity;
        this.url = url;
        this.resID = resID;
        this.defaultBookName = defaultBookName;
    }

    @Override
    public void run() {
        OnlinePageLauncher.openOnlineInActivity(activity, url, defaultBookName);
    }
}
