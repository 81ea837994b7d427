/*
 * Runs on the application handler when the plugin main class is missing: it ends the load, then
 * asks for a forced update.
 */
package com.torbedor.iReader.plugin;

class ClassNotFoundNotifier implements Runnable {
    final PluginLoadTask task;

    ClassNotFoundNotifier(PluginLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        (task.callback).onLoadEnd();
        (task.callback).onNeedForceUpdate();
    }
}
