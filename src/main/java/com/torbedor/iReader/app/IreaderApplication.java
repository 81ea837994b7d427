package com.torbedor.iReader.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.net.ConnectivityChangeReceiver;

import app.alarm.AlarmLooper;
import app.alarm.AlarmRefresher;

/**
 * The Application the manifest names. It hands APP the application context and keeps the
 * main-thread handler that the rest of the program posts its work to, installs the crash handler and
 * registers the network-change receiver and the download receiver (which tells a store page how its
 * downloads go), and arms the timed update check: the alarm looper, at its default interval, with the
 * refresher that asks for the shelf's serial books' new chapters. Nothing native and nothing on the
 * network starts here.
 */
public class IreaderApplication extends Application {
    private static IreaderApplication sInstance;

    /** The application's own Resources, for wrappers such as skin resources that fall back to them. */
    public Resources resources;
    public Resources mResources;

    private Handler mHandler;

    public static IreaderApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        APP.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        APP.init(this);
        resources = super.getResources();
        mResources = resources;
        getHandler();
        CrashHandler.getInstance().init(this, false);
        registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        DownloadReceiver.getInstance().register(this);
        AlarmLooper.getInstance().addListener(new AlarmRefresher());
        AlarmLooper.getInstance().scheduleAlarm();
    }

    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public Handler getMainHandler() {
        return getHandler();
    }

    public Context getHostContext() {
        return this;
    }

    public boolean post(Runnable runnable) {
        return getHandler().post(runnable);
    }

    public boolean postRunnable(Runnable runnable) {
        return post(runnable);
    }

    /** Runs at once when called on the main thread, otherwise posted to it. */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
