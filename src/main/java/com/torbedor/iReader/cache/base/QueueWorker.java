package com.torbedor.iReader.cache.base;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A queue thread that can be paused (it then waits on lock) and stopped (then interrupted).
 */
public abstract class QueueWorker extends Thread {
    protected final AtomicBoolean paused = new AtomicBoolean(false);
    protected final Object lock = new Object();
    protected volatile boolean stopped;

    public void pauseWork() {
        paused.set(true);
    }

    public void resumeWork() {
        paused.set(false);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void quit() {
        stopped = true;
        interrupt();
    }
}
