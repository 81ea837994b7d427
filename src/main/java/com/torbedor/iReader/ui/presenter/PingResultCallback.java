/*
 * Records the ping step's outcome on the presenter. A non-null suggestion sets pingOk and posts
 * PingResultUpdateTask; a null result or an error clears pingOk.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseSuggestion;

import diagnose.DiagnoseCheck;

class PingResultCallback implements DiagnoseCheck.Callback<DiagnoseSuggestion> {
    final NetworkDiagnosePresenter presenter;

    PingResultCallback(NetworkDiagnosePresenter networkDiagnosePresenter) {
        this.presenter = networkDiagnosePresenter;
    }

    @Override
    public void onResult(DiagnoseSuggestion diagnoseSuggestion) {
        if (diagnoseSuggestion != null) {
            this.presenter.pingOk = true;
            APP.getCurrHandler().post(new PingResultUpdateTask(this, diagnoseSuggestion));
            return;
        }
        this.presenter.pingOk = false;
    }

    @Override
    public void onError(DiagnoseException diagnoseException) {
        this.presenter.pingOk = false;
        // No update task runs on error, so the time is stored here directly. The API host step
        // later stamps the DNS row with it.
        this.presenter.diagnoseTime = diagnoseException.getTime();
    }
}
