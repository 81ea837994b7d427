package com.torbedor.iReader.idea;

import com.torbedor.net.HttpTask;

/**
 * Hands any other event of a request (progress, redirects...) to the channel's callback on the
 * main thread.
 */
class HttpEventTask implements Runnable {
    final HttpJsonChannel owner;
    final HttpTask task;
    final int what;
    final Object extra;

    HttpEventTask(HttpJsonChannel owner, HttpTask task, int what, Object extra) {
        this.owner = owner;
        this.task = task;
        this.what = what;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onHttpEvent(task, what, extra);
        }
    }
}
