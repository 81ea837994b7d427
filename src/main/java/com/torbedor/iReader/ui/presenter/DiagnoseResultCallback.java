/*
 * Receives the main diagnosis result for NetworkDiagnosePresenter and posts it to APP's current
 * handler. Success goes to DiagnoseSuccessTask and errors to DiagnoseFailTask. Both tasks read the
 * presenter through this callback's field.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseExtendedResult;

/**
 * 诊断回调.
 */
class DiagnoseResultCallback implements task.ResultListener.Callback<DiagnoseExtendedResult> {
    final NetworkDiagnosePresenter presenter;

    DiagnoseResultCallback(NetworkDiagnosePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(DiagnoseExtendedResult result) {
        APP.getCurrHandler().post(new DiagnoseSuccessTask(this, result));
    }

    @Override
    public void onError(DiagnoseException exception) {
        APP.getCurrHandler().post(new DiagnoseFailTask(this, exception));
    }
}
