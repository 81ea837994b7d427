/*
 * Receives the response to a schedule POST and releases the pending count on event 0 and event 5.
 */
package com.torbedor.ad;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ScheduleListener implements HttpEventListener {
    ScheduleListener(AdService service, String path) {
        this.service = service;
        this.filePath = path;
    }

    @Override
    public void onHttpEvent(HttpTask req, int event, Object msg) {
        switch (event) {
            case 0:
                service.decrementPending();
                break;
            case 5:
                // The response is processed before the count drops, so a route 1 follow-up request
                // has already started by the time the heartbeat can see the lower count.
                service.handleScheduleResponse((String) msg, filePath);
                service.decrementPending();
                break;
        }
    }

    final String filePath;
    final AdService service;
}
