package com.torbedor.iReader.core.drm;

/**
 * Told the outcome of DRMHelper.requestTimeStamp: the server time stamp, or the error text (null
 * without a network).
 */
public interface DrmCallback {

    public void onSuccess(String timeStamp);

    public void onError(String error);
}
