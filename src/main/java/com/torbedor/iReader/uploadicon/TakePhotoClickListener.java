package com.torbedor.iReader.uploadicon;

import android.view.View;

/**
 * With no photo on the device, the empty state's button takes one with the camera (request 186).
 */
class TakePhotoClickListener implements View.OnClickListener {
    final ActivityUploadIcon activity;

    TakePhotoClickListener(ActivityUploadIcon activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(JsBridgeConfig.createCameraIntent(), JsBridgeConfig.REQUEST_CAMERA);
    }
}
