/*
 * Relays a progress dialog's cancel to a plugin dialog listener, passing the cancel data through
 * unchanged.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;

final class PluginRely$1 implements APP.ProgressCancelListener {
    final PluginRely.IPluginOnDialogEventListener listener;

    PluginRely$1(PluginRely.IPluginOnDialogEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(Object data) {
        this.listener.onCancel(data);
    }
}
