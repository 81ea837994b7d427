/*
 * Receives events as a task, a numeric event type and an argument that depends on the event.
 */
package com.torbedor.net;

public interface HttpEventListener {

    void onHttpEvent(HttpTask t, int type, Object arg);
}
