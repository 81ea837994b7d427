/*
 * Posted by DiagnoseDetailCallback on error. If the view is still attached, it clears the
 * presenter's running flag and reports the CDN check as failed with the exception's time.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * 诊断失败.
 */
class DiagnoseDetailFailTask implements Runnable {
    final DiagnoseException exception;
    final DiagnoseDetailCallback callback;

    DiagnoseDetailFailTask(DiagnoseDetailCallback callback, DiagnoseException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        // With no attached view, running is left unchanged as well.
        if (callback.presenter.isViewAttached()) {
            callback.presenter.running = false;
            callback.presenter.getView().showCdnResult(exception.getTime(), true, false);
        }
    }
}
