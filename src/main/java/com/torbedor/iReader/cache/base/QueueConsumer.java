/*
 * Runs a background-priority loop that keeps taking items from a blocking queue, waiting on the
 * inherited lock while paused is set, and leaving only when an interrupt arrives after stopped is
 * set.
 */
package com.torbedor.iReader.cache.base;

import java.util.concurrent.BlockingQueue;

public class QueueConsumer<T> extends QueueWorker {

    private final BlockingQueue<T> mQueue;

    public QueueConsumer(BlockingQueue<T> queue) {
        mQueue = queue;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                while (true) {
                    if (paused.get()) {
                        synchronized (lock) {
                            // While paused, the thread blocks here until another thread notifies
                            // on the same lock object.
                            lock.wait();
                        }
                    }
                    // 取出任务
                    mQueue.take();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the thread only once stopped is set; otherwise the outer loop
                // starts taking again.
                if (stopped)
                    return;
            }
        }
    }
}
