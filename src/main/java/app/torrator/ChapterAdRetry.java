/*
 * Delayed task that re-runs the manager's ad display check through the listener's manager
 * reference.
 */
package app.torrator;

class ChapterAdRetry implements Runnable {
    final ChapterAdListener listener;

    ChapterAdRetry(ChapterAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.manager.showAdIfReady();
    }
}
