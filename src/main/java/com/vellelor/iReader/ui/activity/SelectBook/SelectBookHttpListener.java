/*
 * Handles HTTP events for the book-selection screen and ignores every event type except 5. For
 * type 5 it logs the response string and hands it to the activity. It then re-times handler
 * message 180 by how long after startTime the response arrived.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class SelectBookHttpListener implements HttpEventListener {
    final SelectBookActivity activity;

    SelectBookHttpListener(SelectBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventType, Object data) {
        switch (eventType) {
            default:
                return;
            case 5:
                // For this event the data must be a String, or the cast throws ClassCastException.
                String str = (String) data;
                LOG.I("LOG", "result:" + str);
                activity.handleCategoryResponse(str);
                long l = System.currentTimeMillis() - activity.startTime;
                // Example: a response after 400 ms re-posts message 180 to fire 790 ms later, so
                // it fires 1190 ms after start.
                if ((l > 0L) && (l < 1190L)) {
                    activity.getHandler().removeMessages(180);
                    activity.getHandler().sendEmptyMessageDelayed(180, 1190L - l);
                    return;
                }
                // Between 1190 and 3150 ms the message is sent at once. At 3150 ms or later, or
                // with a non-positive elapsed time, any queued message is left as is.
                if ((l >= 1190L) && (l < 3150L)) {
                    activity.getHandler().removeMessages(180);
                    activity.getHandler().sendEmptyMessage(180);
                }
        }
    }
}
