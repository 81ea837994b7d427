/*
 * Receives the file host check result. A non-null result is posted to the current handler as a
 * BookResultUpdateTask, and a null result is ignored.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;

import diagnose.DiagnoseCheck;

class BookResultCallback implements DiagnoseCheck.Callback<DiagnoseResult> {
    final NetworkDiagnosePresenter presenter;

    BookResultCallback(NetworkDiagnosePresenter networkDiagnosePresenter) {
        this.presenter = networkDiagnosePresenter;
    }

    @Override
    public void onResult(DiagnoseResult diagnoseResult) {
        if (diagnoseResult != null) {
            APP.getCurrHandler().post(new BookResultUpdateTask(this, diagnoseResult));
        }
    }

    @Override
    public void onError(DiagnoseException diagnoseException) {
        // A failed file host clears networkOk, then cancels the detail download check aimed at
        // that host and removes it from the chain. The error itself is shown by
        // NetworkDiagnoseErrorTask.
        this.presenter.networkOk = false;
        this.presenter.txtCheck.cancel();
        this.presenter.diagnoseChain.remove(this.presenter.txtCheck);
        APP.getCurrHandler().post(new NetworkDiagnoseErrorTask(this, diagnoseException));
    }
}
