/*
 * Shows a successful API host check in the diagnose view as the link result, with its time and
 * title, while the view is attached.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;

class ApiResultUpdateTask implements Runnable {
    final ApiResultCallback callback;
    final DiagnoseResult result;

    ApiResultUpdateTask(ApiResultCallback apiResultCallback, DiagnoseResult diagnoseResult) {
        this.callback = apiResultCallback;
        this.result = diagnoseResult;
    }

    @Override
    public void run() {
        if (this.callback.presenter.isViewAttached()) {
            // When the ping step gave no DNS row, this title fills it, stamped with the
            // presenter's diagnoseTime rather than this result's own time.
            if (!this.callback.presenter.pingOk) {
                this.callback.presenter.getView().showDnsResult(this.callback.presenter.diagnoseTime, this.result.getTitle());
            }
            this.callback.presenter.getView().showLinkIpResult(this.result.getTime(), this.result.getTitle(), true);
        }
    }
}
