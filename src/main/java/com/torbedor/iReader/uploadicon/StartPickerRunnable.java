/*
 * Opens the camera from the edit action listener's activity; the result comes back to that
 * activity with request code JsBridgeConfig.REQUEST_CAMERA.
 */
package com.torbedor.iReader.uploadicon;

class StartPickerRunnable implements Runnable {
    final UploadEditActionListener owner;

    StartPickerRunnable(UploadEditActionListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.activity.startActivityForResult(JsBridgeConfig.createCameraIntent(), JsBridgeConfig.REQUEST_CAMERA);
    }
}
