package app.eltetro;

class RemoveKeyRunnable implements Runnable {
    final String key;
    final ReadOrderTaskManager manager;
    RemoveKeyRunnable(ReadOrderTaskManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        // Posted wrapper that starts the background task stored under key.
        manager.startBackgroundTaskInternal(key);
    }
}
