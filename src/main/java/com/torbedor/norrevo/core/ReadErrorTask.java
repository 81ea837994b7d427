package com.torbedor.norrevo.core;

/**
 * Reading from the push socket failed: close it and connect again.
 */
class ReadErrorTask implements Runnable {
    final ReadThread thread;

    ReadErrorTask(ReadThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        SocketThreadManager.getInstance().onReadError();
    }
}
