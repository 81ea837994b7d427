/*
 * Posted by ApiResultCallback.onError to show a failed API host check in the network diagnose view
 * as a failed link result.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

class ApiErrorUpdateTask implements Runnable {
    final ApiResultCallback callback;
    final DiagnoseException exception;

    ApiErrorUpdateTask(ApiResultCallback apiResultCallback, DiagnoseException diagnoseException) {
        this.callback = apiResultCallback;
        this.exception = diagnoseException;
    }

    @Override
    public void run() {
        if (this.callback.presenter.isViewAttached()) {
            // pingOk is false when PingResultCallback posted no DNS row, so this error's time
            // fills that row instead.
            if (!this.callback.presenter.pingOk) {
                this.callback.presenter.getView().showDnsAbnormal(this.exception.getTime());
            }
            this.callback.presenter.getView().showLinkIpResult(this.exception.getTime(), null, false);
        }
    }
}
