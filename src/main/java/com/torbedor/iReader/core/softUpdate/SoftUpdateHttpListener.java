/*
 * Routes events from the update-info request. Event 5 carries the response body as a String and is
 * parsed as a manual check (isAuto false). Event 0 shows a network error. Both hide the progress
 * dialog, and every other event is ignored.
 */
package com.torbedor.iReader.core.softUpdate;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class SoftUpdateHttpListener implements HttpEventListener {
    @Override
    public void onHttpEvent(HttpTask task, int event, Object obj) {
        switch (event) {
            case 5:
                APP.hideProgressDialog();
                String orderStr = (String) obj;
                SoftUpdateManager.parseUpdateResponse(orderStr, false);
                break;
            case 0:
                APP.hideProgressDialog();
                SoftUpdateManager.showNetError();
                break;
            default:
                break;
        }
    }
}
