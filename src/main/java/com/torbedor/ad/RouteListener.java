/*
 * Saves the schedule fetched from the URL named by a route 1 response. Only event 5 is handled,
 * and the response text is written as is to the schedule file.
 */
package com.torbedor.ad;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class RouteListener implements HttpEventListener {
    RouteListener(AdService service, String path) {
        this.service = service;
        this.filePath = path;
    }

    @Override
    public void onHttpEvent(HttpTask req, int event, Object msg) {
        switch (event) {
            case 5:
                service.saveSchedule((String) msg, filePath);
                break;
        }
    }

    final String filePath;
    final AdService service;
}
