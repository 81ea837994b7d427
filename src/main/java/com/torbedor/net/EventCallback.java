/*
 * Receives an event type and its argument; UploadListener forwards upload events here.
 */
package com.torbedor.net;

public interface EventCallback {
    public void onEvent(int type, Object arg);
}
