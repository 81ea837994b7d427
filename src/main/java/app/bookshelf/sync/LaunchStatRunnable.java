/*
 * Holds a path so that running it passes that path to SystemInitReporter.sendLaunchStat.
 */
package app.bookshelf.sync;

final class LaunchStatRunnable implements Runnable {
    final String path;

    LaunchStatRunnable(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        SystemInitReporter.sendLaunchStat(path);
    }
}
