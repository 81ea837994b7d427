/*
 * Bridges a dialog footer event to a plugin footer listener, replacing the event's data with the
 * arguments captured at construction. With a null listener, events are ignored.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class PluginRely$2 implements IDefaultFooterListener {
    final PluginRely.IPluginDefaultFooterListener listener;
    final Object[] args;

    PluginRely$2(PluginRely.IPluginDefaultFooterListener listener, Object[] args) {
        this.listener = listener;
        this.args = args;
    }

    @Override
    public void onEvent(int event, Object data) {
        if(this.listener != null) {
            this.listener.onEvent(event, this.args);
        }
    }
}
