/*
 * Runnable that, when run, makes its task the manager's front task through setFrontTaskInner.
 */
package app.eltetro;

class ProcessTaskRunnable implements Runnable {

    final EpubTask task;
    final ReadOrderTaskManager manager;

    ProcessTaskRunnable(ReadOrderTaskManager manager, EpubTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        manager.setFrontTaskInner(task);
    }
}
