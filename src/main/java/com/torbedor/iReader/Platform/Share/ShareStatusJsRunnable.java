/*
 * Reports a share result to the dialog's web page by calling its client_share_status function with
 * the raw status code, after Share's shared status is set to Integer.MIN_VALUE.
 */
package com.torbedor.iReader.Platform.Share;

class ShareStatusJsRunnable implements Runnable {
    final ShareWebDialog dialog;
    final int statusCode;

    ShareStatusJsRunnable(ShareWebDialog shareWebDialog, int status) {
        this.dialog = shareWebDialog;
        this.statusCode = status;
    }

    @Override
    public void run() {
        Share.getInstance().setSharedStatus(Integer.MIN_VALUE);
        // A failure in loadUrl is only printed.
        try {
            this.dialog.webView.loadUrl("javascript:client_share_status(" + this.statusCode + ")");
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
