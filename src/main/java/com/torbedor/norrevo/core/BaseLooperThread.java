/*
 * Runs a HandlerThread whose errors from starting or from looping are logged instead of
 * propagated. Each instance registers itself with NorrevoConfig when it is built. On start it
 * builds a ThreadHandler bound to the thread's looper and posts a ThreadStartTask as the first
 * work. shutdown ends the looper, with quitSafely used from API 18 up.
 */
package com.torbedor.norrevo.core;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import util.Logger;

public abstract class BaseLooperThread extends HandlerThread {

    private final static String TAG = BaseLooperThread.class.getSimpleName();

    public BaseLooperThread(String threadName) {
        super(threadName);
        NorrevoConfig.getInstance().reportThread(this);
    }

    protected Handler handler = null;

    protected abstract void runTask();

    protected void handleMessage(Message msg) {}

    @Override
    public final void run() {
        try {
            super.run();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    @Override
    public final synchronized void start() {
        try {
            super.start();
        } catch (Throwable t) {
            Logger.error(t);
        }
        // getLooper blocks until the new thread has prepared its looper, so the handler can only
        // be made after super.start.
        ensureHandler();
        handler.post(new ThreadStartTask(this));
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new ThreadHandler(this, getLooper());
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public synchronized void shutdown() {
        quitLooper();
    }

    private void quitLooper() {
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                quitSafely();
            } catch (Throwable t) {
                Logger.error("quitSafely\uff1a", t);
            }
        } else {
            quit();
        }
    }


}
