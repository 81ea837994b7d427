/*
 * Posted by TaskQueue.dispatchNext. It takes the next task off the queue's list and marks it
 * running, or finishes the queue when none remain.
 */
package app.task;

/**
 * 执行下个任务
 */
class NextTaskRunner implements Runnable {
    final TaskQueue queue;

    NextTaskRunner(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        Task task = null;
        // A queue that is not started drops any leftover tasks, which leads on to finish.
        if (!queue.started && queue.tasks != null) {
            queue.tasks.clear();
            queue.tasks = null;
        }
        if (queue.tasks != null && queue.tasks.size() > 0) {
            task = queue.tasks.removeFirst();
        }
        if (task != null) {
            task.markRunning();
        } else {
            queue.finish();
        }
    }
}
