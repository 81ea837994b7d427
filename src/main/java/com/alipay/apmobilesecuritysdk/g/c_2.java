package com.alipay.apmobilesecuritysdk.g;

/**
 * Worker that runs the queued tasks in order and releases the queue's worker slot when done.
 *
 */
final class c_2 implements Runnable {
    final b_2 a;

    c_2(b_2 queue) {
        a = queue;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            Runnable task;
            // Reads and removes from the list, and clears the worker slot once it is empty, under
            // the queue's lock, so a task enqueued just as the loop ends starts a new worker.
            while (true) {
                synchronized (a) {
                    if (a.c.isEmpty()) {
                        a.b = null;
                        break;
                    }
                    task = a.c.get(0);
                    a.c.remove(0);
                }
                if (task != null) {
                    // Tasks run one after another on this thread, so a long task delays every task
                    // behind it.
                    task.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // Clearing the slot in finally lets the next enqueue start a fresh worker, even after
            // a task throws and ends the loop; a slot already given to a newer worker stays.
            synchronized (a) {
                if (a.b == Thread.currentThread()) {
                    a.b = null;
                }
            }
        }
    }
}
