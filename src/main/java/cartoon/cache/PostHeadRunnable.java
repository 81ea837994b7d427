/*
 * Sends a prepared CartoonEvent as app message 910018 when run; HeadEventHandler posts it with a
 * delay on the main looper.
 */
package cartoon.cache;

import com.torbedor.iReader.app.APP;

class PostHeadRunnable implements Runnable {
    final HeadEventHandler handler;
    final CartoonEvent event;

    PostHeadRunnable(HeadEventHandler h, CartoonEvent event) {
        this.handler = h;
        this.event = event;
    }

    @Override
    public void run() {
        APP.sendMessage(910018, event);
    }
}
