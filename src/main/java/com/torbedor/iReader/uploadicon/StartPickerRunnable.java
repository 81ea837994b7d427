package com.torbedor.iReader.uploadicon;

class StartPickerRunnable implements Runnable {
    final ChapPackFeeTask owner;

    StartPickerRunnable(ChapPackFeeTask chapPackFeeTask) {
        owner = chapPackFeeTask;
    }

    @Override
    public void run() {
        // Request code 186 identifies the picker result when it comes back in onActivityResult.
        owner.activity.startActivityForResult(JsBridgeConfig.createCameraIntent(), 186);
    }
}
