package com.torbedor.norrevo.core;

/**
 * The first job of a looper thread: runs its task on the thread itself.
 */
class ThreadStartTask implements Runnable {
    final BaseLooperThread thread;

    ThreadStartTask(BaseLooperThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.runTask();
    }
}
