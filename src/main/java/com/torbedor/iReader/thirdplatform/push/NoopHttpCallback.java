/*
 * HTTP listener that ignores every event. Its switch has only an empty default branch.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class NoopHttpCallback implements HttpEventListener {

    final PushManager manager;

    NoopHttpCallback(PushManager pushManager) {
        manager = pushManager;
    }

    @Override
    public void onHttpEvent(HttpTask task, int MsgType, Object objValue) {
        switch (MsgType) {
            default:
                break;
        }
    }
}
