/*
 * Clears the delaying flag on an UploadIconImageView when run.
 */
package com.torbedor.iReader.uploadicon;

class ResetFlagRunnable implements Runnable {
    final UploadIconImageView view;

    ResetFlagRunnable(UploadIconImageView uploadIconImageView) {
        view = uploadIconImageView;
    }

    @Override
    public void run() {
        view.delaying = false;
    }
}
