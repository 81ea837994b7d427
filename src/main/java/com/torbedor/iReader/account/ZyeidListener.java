/*
 * Passes the zyeid reply events to the fetcher's callback: event 0 is reported as failure with
 * code -1, and event 5 is parsed and reported with the server code.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.NetCallback;

class ZyeidListener implements NetCallback {

    final ZyeidFetcher outer;

    ZyeidListener(ZyeidFetcher outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int event, Object data) {
        switch (event) {
        case 0:
            if (outer.callback != null) {
                outer.callback.onResult(false, -1);
            }
            break;

        case 5:
            String json = (String) data;
            // Parsing runs even without a callback, so Account still receives the zyeid.
            boolean bRet = outer.parseResponse(json);
            if (outer.callback != null) {
                outer.callback.onResult(bRet, outer.code);
            }
            break;
        default:
            break;
        }
    }
}
