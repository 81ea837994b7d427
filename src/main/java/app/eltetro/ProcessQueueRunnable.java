/*
 * Runnable that, when run, calls pauseAllBackgroundTasks on its manager.
 */
package app.eltetro;

class ProcessQueueRunnable implements Runnable {

    final ReadOrderTaskManager manager;

    ProcessQueueRunnable(ReadOrderTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.pauseAllBackgroundTasks();
    }
}
