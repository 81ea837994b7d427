package app.bookshelf.sync;

final class FileTaskRunnable implements Runnable {
    final String path;

    FileTaskRunnable(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        SystemInitReporter.sendLaunchStat(path);
    }
}
