/*
 * Runnable that attaches a RemoveTaskCallback to its task and then resumes it, so the task leaves
 * the manager's maps when it next notifies.
 */
package app.eltetro;

class RemoveTaskRunnable implements Runnable {

    final EpubTask task;
    final ReadOrderTaskManager manager;

    RemoveTaskRunnable(ReadOrderTaskManager manager, EpubTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        task.addObserverLast(new RemoveTaskCallback(this));
        task.resume();
    }
}
