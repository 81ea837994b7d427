/*
 * The first step PluginLoadTask posts, which signals onLoadStart before any install check.
 */
package com.torbedor.iReader.plugin;

class LoadSuccessNotifier implements Runnable {
    final PluginLoadTask task;

    LoadSuccessNotifier(PluginLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        (task.callback).onLoadStart();
    }
}
