/*
 * Base class for plugin screens that run inside a host activity. attach must be called first: it
 * stores the host as a FragmentActivity along with the plugin package. Content view, view lookup,
 * intent, context, fragment manager and loader manager calls are then forwarded to that host. The
 * package name and platform come from the plugin package instead.
 */
package com.torbedor.iReader.Plug.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.Plug.IPlatform;

public abstract class BasePluginFragmentActivity implements FragmentPlugin {
    private static final String TAG = "BasePluginFragmentActivity";

    protected FragmentActivity mProxyActivity;
    protected PluginPackage mPluginPackage;
    // 我们自己做了萌萌哒处理，此就是最外面的activity
    protected FragmentActivity that;

    @Override
    public void attach(Activity proxyActivity, PluginPackage pluginPackage) {
        Log.d(TAG, "attach: proxyActivity= " + proxyActivity);
        // The host must be a FragmentActivity, otherwise this cast throws.
        this.mProxyActivity = (FragmentActivity) proxyActivity;
        this.that = this.mProxyActivity;
        this.mPluginPackage = pluginPackage;
    }

    public void setContentView(View view) {
        mProxyActivity.setContentView(view);
    }

    public void setContentView(int layoutResID) {
        mProxyActivity.setContentView(layoutResID);
    }

    public View findViewById(int id) {
        return mProxyActivity.findViewById(id);
    }

    public Context getBaseContext() {
        return mProxyActivity.getBaseContext();
    }

    public Intent getIntent() {
        return mProxyActivity.getIntent();
    }

    /**
     * Returns the plugin's package name from PluginPackage, not the host activity's.
     */
    public String getPackageName() {
        return mPluginPackage.mPackageName;
    }

    public IPlatform getPlatform() {
        return mPluginPackage.mPlatForm;
    }

    /**
     * Returns false, leaving the key event unconsumed unless a subclass overrides this.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Likewise returns false unless a subclass takes over back handling.
        return false;
    }

    public FragmentManager getSupportFragmentManager(){
        return mProxyActivity.getSupportFragmentManager();
    }

    public LoaderManager getSupportLoaderManager(){
        return mProxyActivity.getSupportLoaderManager();
    }

}
