/*
 * Thread factory for FifoThreadPool: every thread gets priority 4 and the same name, "FIFO
 * Thread".
 */
package threadpool;

import java.util.concurrent.ThreadFactory;

final class FifoThreadFactory implements ThreadFactory
{
    @Override
    public Thread newThread(Runnable r)
    {
        Thread thread = new Thread(r);
        thread.setPriority(4);
        thread.setName("FIFO Thread");
        return thread;
    }
}
