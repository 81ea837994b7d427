/*
 * Shelf-mode callback built by ProcessingTask: on dismiss it posts ScrollResetTask to the main
 * looper, so the grid scroll and the flag reset run on the UI thread; onConfirm does nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * 完成回调
 */
class CompletionCallback implements BookShelfFragment.ShelfActionCallback {

    final ProcessingTask parent;

    CompletionCallback(ProcessingTask parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onDismiss() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ScrollResetTask(this));
    }
}
