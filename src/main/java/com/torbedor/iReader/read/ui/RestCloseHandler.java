package com.torbedor.iReader.read.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Closes the rest reminder on the main thread once its time is up.
 */
class RestCloseHandler extends Handler {
    final Activity_RestMinder owner;

    RestCloseHandler(Activity_RestMinder owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!owner.dismissed) {
            owner.dismissed = true;
            owner.finish();
        }
    }
}
