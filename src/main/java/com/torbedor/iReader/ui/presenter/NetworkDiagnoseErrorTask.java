/*
 * Runnable that reports a failed CDN IP check to the diagnosis view, passing the exception's time,
 * null and false, but only while the view is attached.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

class NetworkDiagnoseErrorTask implements Runnable {
    final BookResultCallback callback;
    final DiagnoseException exception;

    NetworkDiagnoseErrorTask(BookResultCallback callback, DiagnoseException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (callback.presenter.isViewAttached()) {
            callback.presenter.getView().showCdnIpResult(exception.getTime(), null, false);
        }
    }
}
