/*
 * Runs on the application handler and passes the plugin main class that PluginLoadTask loaded to
 * the callback's onLoaded.
 */
package com.torbedor.iReader.plugin;

class ClassLoadedNotifier implements Runnable {
    final PluginLoadTask task;
    final Class loadedClass;

    ClassLoadedNotifier(PluginLoadTask task, Class loadedClass) {
        this.task = task;
        this.loadedClass = loadedClass;
    }

    @Override
    public void run() {
        (task.callback).onLoaded(loadedClass);
    }
}
