/*
 * Runs on the main thread to pass an edited request and its status listener from
 * EditedShareListener to Share.onEditedShare for the current activity.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.app.APP;

class EditedShareRunnable implements Runnable {
    final EditedShareListener listener;

    EditedShareRunnable(EditedShareListener editedShareListener) {
        this.listener = editedShareListener;
    }

    @Override
    public void run() {
        Share.getInstance().onEditedShare(APP.getCurrActivity(), this.listener.req, this.listener.status);
    }
}
