/*
 * Runs on the main thread after a failed list create and either notifies the caller's callback or
 * shows the server's error message.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import com.torbedor.iReader.app.APP;

class CreateErrorRunnable implements Runnable {
    final CreateResultCallback callback;
    final int errorCode;
	final String errorMessage;
    
    CreateErrorRunnable(CreateResultCallback callback, int errorCode, String errorMessage) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
    
    @Override
    public void run() {
        // Codes 31213 to 31220 inclusive go to onError without a toast; every other code shows
        // only the message. The dialog stays open in both cases.
        if (this.errorCode >= 31213 && this.errorCode <= 31220) {
            if (this.callback.outer.callback != null) {
            	this.callback.outer.callback.onError();
            }
        } else {
            APP.showToast(this.errorMessage);
        }
    }
}
