/*
 * Receives the extended diagnosis result for NetworkDiagnosePresenter and passes it on by posting
 * to APP's current handler. Success goes to DiagnoseDetailSuccessTask and errors to
 * DiagnoseDetailFailTask. Both tasks reach the presenter through this callback's field.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseExtendedResult;

/**
 * 更多检测结果回调.
 */
class DiagnoseDetailCallback implements task.ResultListener.Callback<DiagnoseExtendedResult> {
    /**
     * Read by the posted tasks, which check isViewAttached before touching the view.
     */
    final NetworkDiagnosePresenter presenter;

    DiagnoseDetailCallback(NetworkDiagnosePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(DiagnoseExtendedResult result) {
        APP.getCurrHandler().post(
                new DiagnoseDetailSuccessTask(this, result)
        );
    }

    @Override
    public void onError(DiagnoseException exception) {
        APP.getCurrHandler().post(
                new DiagnoseDetailFailTask(this, exception)
        );
    }
}
