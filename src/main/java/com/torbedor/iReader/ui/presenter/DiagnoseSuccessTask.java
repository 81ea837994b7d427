/*
 * Posted by DiagnoseResultCallback on success to report the link check's outcome on the attached
 * view.
 */
package com.torbedor.iReader.ui.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseExtendedResult;

/**
 * 诊断成功回调.
 */
class DiagnoseSuccessTask implements Runnable {
    final DiagnoseExtendedResult detail;
    final DiagnoseResultCallback callback;

    DiagnoseSuccessTask(DiagnoseResultCallback callback, DiagnoseExtendedResult detail) {
        this.callback = callback;
        this.detail = detail;
    }

    @Override
    public void run() {
        // With no attached view nothing changes, including running.
        if (callback.presenter.isViewAttached()) {
            if (detail != null) {
                String s = detail.getDetail();

                // Only a detail that trims to "ok" passes, and a pass leaves running unchanged.
                // Any other detail clears running and reports a failure with the result's time.
                if (!TextUtils.isEmpty(s) && TextUtils.equals(s.trim(), "ok")) {
                    callback.presenter.getView().showLinkResult(detail.getTime(), false, true);
                } else {
                    callback.presenter.running = false;
                    callback.presenter.getView().showLinkResult(detail.getTime(), true, false);
                }
            } else {
                callback.presenter.running = false;
                // A null result clears running and is reported as a failure with time 0.
                callback.presenter.getView().showLinkResult(0, true, false);
            }
        }
    }
}
