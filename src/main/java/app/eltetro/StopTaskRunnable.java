/*
 * Runnable that attaches a StopTaskCallback and then calls markRunning, so the task is removed
 * from the manager's maps once it notifies.
 */
package app.eltetro;

class StopTaskRunnable implements Runnable {

    final EpubTask task;
    final ReadOrderTaskManager manager;

    StopTaskRunnable(ReadOrderTaskManager manager, EpubTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        task.addObserverLast(new StopTaskCallback(this));
        task.markRunning();
    }
}
