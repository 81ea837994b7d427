/*
 * Reacts to a queued task's outcome. Success dispatches the next task. Failure either cancels the
 * whole queue or drops the task and moves on, depending on cancelOnFailure.
 */
package app.task;

/**
 * 任务完成观察者
 *
 */
class TaskCompletionObserver implements Observer2 {
    final TaskQueue queue;
    final boolean cancelOnFailure;
    final Task task;

    TaskCompletionObserver(TaskQueue queue, boolean cancelOnFailure, Task task) {
        this.queue = queue;
        this.cancelOnFailure = cancelOnFailure;
        this.task = task;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object arg) {
        if (!success) {
            if (cancelOnFailure) {
                queue.cancel();
            } else if (queue.tasks != null) {
                queue.tasks.remove(task);
                queue.dispatchNext();
            }
        } else {
            queue.dispatchNext();
        }
    }
}
