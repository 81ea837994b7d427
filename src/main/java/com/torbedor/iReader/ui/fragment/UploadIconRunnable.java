package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.uploadicon.JsBridgeConfig;

/**
 * Opens the camera intent from JsBridgeConfig for a result.
 */
class UploadIconRunnable implements Runnable {
    final WebFragment fragment;

    UploadIconRunnable(WebFragment webFragment) {
        fragment = webFragment;
    }

    @Override
    public void run() {
        // Request code 186 must match the one checked when the result returns.
        fragment.startActivityForResult(JsBridgeConfig.createCameraIntent(), JsBridgeConfig.REQUEST_CAMERA);
    }
}
