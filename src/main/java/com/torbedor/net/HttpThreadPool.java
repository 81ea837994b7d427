/*
 * Static pool that runs HTTP work, such as background DNS refreshes, off the caller's thread.
 */
package com.torbedor.net;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpThreadPool {
    /**
     * A SynchronousQueue holds nothing, so each task goes straight to an idle thread or a new one;
     * threads above the 3 core ones end after 600 s idle.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 600L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    private HttpThreadPool() {
    }

    public static void execute(Runnable command) {
        threadPool.execute(command);
    }
}
