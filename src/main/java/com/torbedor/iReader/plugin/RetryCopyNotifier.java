package com.torbedor.iReader.plugin;

/**
 * Main-thread delivery of install failure, after onFinish.
 */
class RetryCopyNotifier implements Runnable {
    final PluginLoadTask task;

    RetryCopyNotifier(PluginLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        (task.callback).onLoadEnd();
        (task.callback).onNotInstalled();
    }
}
