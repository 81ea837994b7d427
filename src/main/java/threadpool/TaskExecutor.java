package threadpool;

import java.util.concurrent.ExecutorService;

/**
 * Runs background tasks one at a time, in order, on the shared FIFO pool.
 */
public class TaskExecutor {

    public static void execute(Runnable task) {
        FifoThreadPool.execute(task);
    }

    /** Stops the pool once its queued tasks are done; the next task starts a new one. */
    public static void shutdown() {
        synchronized (TaskExecutor.class) {
            ((ExecutorService) FifoThreadPool.getExecutor()).shutdown();
        }
    }
}
