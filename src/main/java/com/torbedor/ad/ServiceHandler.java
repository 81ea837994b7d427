/*
 * Runs AdService's heartbeat. Each HEARTBEAT_WHAT message either ends the process or posts the
 * next heartbeat.
 */
package com.torbedor.ad;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
    ServiceHandler(AdService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AdService.HEARTBEAT_WHAT:
                // shut the service process down once no request is pending
                if (service.pendingCount <= 0) {
                    service.stopSelf();
                    // System.exit ends the whole process, so other components running in it stop
                    // as well. No further heartbeat is posted on this path.
                    System.exit(0);
                } else {
                    service.scheduleHeartbeat();
                }
                break;
        }
    }

    private final AdService service;
}
