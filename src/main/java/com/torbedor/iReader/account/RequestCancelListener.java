/*
 * Progress-dialog cancel hook that cancels the auth request it wraps; the argument passed to
 * onCancel is ignored.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.CacheHttpChannel;

final class RequestCancelListener implements APP.ProgressCancelListener {
    final CacheHttpChannel request;

    RequestCancelListener(CacheHttpChannel request) {
        this.request = request;
    }

    @Override
    public void onCancel(Object obj) {
        request.cancel();
    }
}
