/*
 * Runnable posted on a background handler that fetches push content for one message at a later
 * point.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.os.Handler;

class DelayedPushTask implements Runnable {

    final PushManager manager;
    final Context context ;
    final PushMessage message;
    final Handler handler;

    DelayedPushTask(PushManager pushManager, Context context, PushMessage pushMessage, Handler bgHandler) {
        manager = pushManager;
        this.context = context;
        message = pushMessage;
        handler = bgHandler;
    }

    @Override
    public void run() {
        manager.fetchPushContent(context, message);
        // Removes any still-pending posts of this same runnable, so one fetch covers all of them.
        handler.removeCallbacks(this);
    }
}
