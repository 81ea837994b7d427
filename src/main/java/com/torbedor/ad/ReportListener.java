/*
 * Handles the outcome of one log report attempt, starting the next attempt with one retry fewer on
 * event 0.
 */
package com.torbedor.ad;

import app.util.Hooks;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ReportListener implements HttpEventListener {
    ReportListener(AdService service, String url, byte[] data, int maxRetry) {
        this.service = service;
        this.url = url;
        this.data = data;
        this.retryCount = maxRetry;
    }

    @Override
    public void onHttpEvent(HttpTask request, int event, Object data) {
        switch (event) {
            case 0:
                // try again with one retry less
                service.postLog(url, this.data, retryCount - 1);
                service.decrementPending();
                break;
            case 5:
                Hooks.recordError("LOG", "report log success");
                service.decrementPending();
                break;
        }
    }

    final byte[] data;
    final int retryCount;
    final String url;
    final AdService service;
}
