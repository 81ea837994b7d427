/*
 * Lazily builds one shared executor and rebuilds it after shutdown. With zero core threads and an
 * unbounded queue, ThreadPoolExecutor starts a worker only when none is running. Tasks therefore
 * run one at a time in submission order. The worker ends as soon as the queue is empty because
 * keep-alive is 0.
 */
package threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FifoThreadPool
{
    private static final int THREAD_PRIORITY = 4;
    private static Executor executor;

    public static Executor getExecutor()
    {
        if ((executor == null) || ((ExecutorService)executor).isShutdown()) {
            synchronized (TaskExecutor.class) {
                executor = createExecutor();
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable)
    {
        synchronized (TaskExecutor.class) {
            getExecutor().execute(runnable);
        }
    }
    private static Executor createExecutor()
    {
        executor =new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(),
                new FifoThreadFactory());
        return executor;
    }


}
