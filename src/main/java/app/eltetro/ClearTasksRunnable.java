/*
 * Runnable that, when run, calls resumeAllBackgroundTasks on its manager.
 */
package app.eltetro;

class ClearTasksRunnable implements Runnable {

    final ReadOrderTaskManager manager;

    ClearTasksRunnable(ReadOrderTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.resumeAllBackgroundTasks();
    }
}
