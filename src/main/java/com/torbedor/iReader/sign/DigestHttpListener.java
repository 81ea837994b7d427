/*
 * Handles the read-time HTTP result. Only event type 5 with a String payload is used, and only
 * while the recommend switch is on. The payload is parsed into the controller's readingTimeInfo,
 * and a main-thread digest refresh is posted when parsing succeeds.
 */
package com.torbedor.iReader.sign;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class DigestHttpListener implements HttpEventListener {
    final SignController controller;

    DigestHttpListener(SignController controller) {
        this.controller = controller;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventType, Object data) {
        switch (eventType) {
            case 5: {
                // All other event types and non-String payloads are ignored, leaving the previous
                // info unchanged.
                if (!controller.recommendSwitch || !(data instanceof String)) {
                    return;
                }
                // A failed parse replaces any earlier info with null; updateReadTime then shows
                // zero minutes while online.
                controller.readingTimeInfo = ReadingTimeInfo.parseReadingTime((String) data);
                if (controller.readingTimeInfo != null) {
                    controller.handler.post(new DigestRefreshRunnable(this));
                }
                break;
            }
        }
    }
}
