/*
 * Posted by DiagnoseResultCallback on error. It clears the presenter's running flag even when no
 * view is attached, then reports the link check as failed with the exception's time.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * 诊断失败.
 */
class DiagnoseFailTask implements Runnable {
    final DiagnoseException exception;
    final DiagnoseResultCallback callback;

    DiagnoseFailTask(DiagnoseResultCallback callback, DiagnoseException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.presenter.running = false;

        if (callback.presenter.isViewAttached()) {
            callback.presenter.getView().showLinkResult(exception.getTime(), true, false);
        }
    }
}
