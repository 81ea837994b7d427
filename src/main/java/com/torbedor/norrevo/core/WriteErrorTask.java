package com.torbedor.norrevo.core;

/**
 * Writing to the push socket failed: close it and connect again.
 */
class WriteErrorTask implements Runnable {
    final WriteTask task;

    WriteErrorTask(WriteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SocketThreadManager.getInstance().onSendError();
    }
}
