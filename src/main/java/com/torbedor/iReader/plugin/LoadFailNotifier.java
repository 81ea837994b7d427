/*
 * Runs on the application handler for an incompatible plugin: it ends the load, then asks for an
 * update.
 */
package com.torbedor.iReader.plugin;

class LoadFailNotifier implements Runnable {
    final PluginLoadTask task;

    LoadFailNotifier(PluginLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        (task.callback).onLoadEnd();
        (task.callback).onNeedUpdate();
    }
}
