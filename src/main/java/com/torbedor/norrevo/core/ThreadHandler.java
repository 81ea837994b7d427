package com.torbedor.norrevo.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the messages of a looper thread to the thread's own handleMessage.
 */
class ThreadHandler extends Handler {
    final BaseLooperThread thread;

    ThreadHandler(BaseLooperThread thread, Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        thread.handleMessage(msg);
    }
}
