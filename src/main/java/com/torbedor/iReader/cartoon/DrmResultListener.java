/*
 * Turns DRMHelper callbacks into a DrmState result: an error stores status 5 with code 4352, and
 * success stores status 3 with code 0.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.core.drm.DrmCallback;

class DrmResultListener implements DrmCallback {
    final CartoonDrmTask task;

    DrmResultListener(CartoonDrmTask cartoonDrmTask) {
        this.task = cartoonDrmTask;
    }

    @Override
    public void onError(String str) {
        this.task.setResult(5, 4352, "");
    }

    @Override
    public void onSuccess(String str) {
        this.task.setResult(3, 0, "");
    }
}
