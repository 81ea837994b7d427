package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.app.IreaderApplication;

/**
 * Receives the plugin broadcasts for LoadPluginPresenter and applies each on the main thread
 * through PluginActionRunnable.
 */
class PluginActionReceiver extends ActionObservable.ActionReceiver {
    final LoadPluginPresenter presenter;

    PluginActionReceiver(LoadPluginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IreaderApplication.getInstance().runOnUiThread(new PluginActionRunnable(this, intent));
    }
}
