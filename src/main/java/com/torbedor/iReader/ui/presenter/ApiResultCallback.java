/*
 * Receives the API host check result from the diagnose chain. A non-null result goes to the
 * current handler as an ApiResultUpdateTask, and a null result is dropped.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;

import diagnose.DiagnoseCheck;

class ApiResultCallback implements DiagnoseCheck.Callback<DiagnoseResult> {
    final NetworkDiagnosePresenter presenter;

    ApiResultCallback(NetworkDiagnosePresenter networkDiagnosePresenter) {
        this.presenter = networkDiagnosePresenter;
    }

    @Override
    public void onResult(DiagnoseResult diagnoseResult) {
        if (diagnoseResult != null) {
            APP.getCurrHandler().post(new ApiResultUpdateTask(this, diagnoseResult));
        }
    }

    @Override
    public void onError(DiagnoseException diagnoseException) {
        // A failed API host clears the overall networkOk flag. It also cancels the page download
        // check, which targets that same host, and takes it out of the chain before the error is
        // posted for display.
        this.presenter.networkOk = false;
        this.presenter.htmlCheck.cancel();
        this.presenter.diagnoseChain.remove(this.presenter.htmlCheck);
        APP.getCurrHandler().post(new ApiErrorUpdateTask(this, diagnoseException));
    }
}
