/*
 * Builds ThreadPoolExecutor instances whose queue order is chosen by QueueProcessingType. Their
 * threads come from a DefaultThreadFactory that names, groups and prioritizes them.
 */
package threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class ThreadPoolFactory
{

    protected static Executor newPool(int coreThreadCount,
                                      int maxThreadCount, int threadPriority, QueueProcessingType processingType)
    {
        boolean useLifo = processingType == QueueProcessingType.LIFO;
        // LIFO mode swaps in LIFOLinkedBlockingDeque as the queue; every other type gets FIFO.
        BlockingQueue<Runnable> taskQueue = useLifo ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        // With the unbounded LinkedBlockingQueue, the pool never grows past coreThreadCount,
        // because extra threads start only when the queue refuses a task. A keep-alive of 0 ms
        // stops any thread above the core as soon as it is idle.
        return new ThreadPoolExecutor(coreThreadCount,
                maxThreadCount, 0L, TimeUnit.MILLISECONDS, taskQueue,
                createThreadFactory(threadPriority));
    }

    private static ThreadFactory createThreadFactory(int threadPriority)
    {
        return new DefaultThreadFactory(threadPriority);
    }

    private static class DefaultThreadFactory
            implements ThreadFactory
    {
        /**
         * Counts factories across the process, so each newPool call gets the next pool number in
         * its thread names.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup          group;
        private final AtomicInteger        threadNumber = new AtomicInteger(1);
        private final String               namePrefix;
        private final int                  threadPriority;

        DefaultThreadFactory(int threadPriority)
        {
            this.threadPriority = threadPriority;
            SecurityManager securityManager = System.getSecurityManager();
            this.group = (securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup());
            // Example: the second factory created names its threads Default-pool-2-thread-1,
            // Default-pool-2-thread-2, and so on.
            this.namePrefix = "Default-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r)
        {
            // A stack size of 0 means the platform default.
            Thread thread = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // A new thread inherits daemon status from its creator, so this forces every pool
            // thread to be non-daemon.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            // setPriority throws for values outside 1 to 10 and caps the value at the thread
            // group's maximum priority.
            thread.setPriority(this.threadPriority);
            return thread;
        }
    }
}
