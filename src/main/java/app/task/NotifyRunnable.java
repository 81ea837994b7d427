/*
 * Carries one observer notification, so that Subject can deliver it on the main thread when it was
 * raised on another thread; a null observer is skipped.
 */
package app.task;

/**
 * 在主线程回调观察者的通知.
 *
 */
class NotifyRunnable implements Runnable {
    final Subject subject;
    final Observer2 observer;
    final boolean success;
    final Object arg;

    NotifyRunnable(Subject subject, Observer2 observer, boolean success, Object arg) {
        this.subject = subject;
        this.observer = observer;
        this.success = success;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (observer != null) {
            observer.onNotify(subject, success, arg);
        }
    }

}
