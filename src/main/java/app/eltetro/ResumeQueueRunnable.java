/*
 * Runnable that, when run, calls cancelFrontTaskInternal on its manager.
 */
package app.eltetro;

class ResumeQueueRunnable implements Runnable {

    final ReadOrderTaskManager manager;

    ResumeQueueRunnable(ReadOrderTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.cancelFrontTaskInternal();
    }
}
