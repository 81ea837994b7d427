/*
 * Runnable that hands its task to the manager's addBackgroundTaskInternal, so the add happens
 * wherever the runnable is run.
 */
package app.eltetro;

class FinishTaskRunnable implements Runnable {

    final EpubTask task;
    final ReadOrderTaskManager manager;

    FinishTaskRunnable(ReadOrderTaskManager manager, EpubTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        manager.addBackgroundTaskInternal(task);
    }
}
