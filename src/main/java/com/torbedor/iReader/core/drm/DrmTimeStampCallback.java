/*
 * Turns the HTTP events of a DRMHelper timestamp request into calls on that helper's DrmCallback.
 * Message type 0 reports onError with the response text. Type 5 parses the timestamp and calls
 * onSuccess when it is non-empty, and onError with the raw response otherwise. Other types are
 * ignored.
 */
package com.torbedor.iReader.core.drm;

import android.text.TextUtils;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class DrmTimeStampCallback implements HttpEventListener {

    final DRMHelper drmHelper;

    DrmTimeStampCallback(DRMHelper drmHelper) {
        this.drmHelper = drmHelper;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int msgType, Object rspData) {
        switch (msgType) {
            case 0:
                if (drmHelper.callback != null) {
                    drmHelper.callback.onError(rspData == null ? null : (String) rspData);
                }
                break;
            case 5:
                String response = (String) rspData;
                String timeStamp = drmHelper.parseTimeStamp(response);
                // A null result from parseTimeStamp, for example on a nonzero code, goes to the
                // else branch.
                if (!TextUtils.isEmpty(timeStamp) && drmHelper.callback != null) {
                    drmHelper.callback.onSuccess(timeStamp);
                } else {
                    if (drmHelper.callback != null) {
                        drmHelper.callback.onError(rspData == null ? null : (String) rspData);
                    }
                }
                break;
            default:
                break;
        }
    }
}
