/*
 * Posted by DiagnoseDetailCallback on success. It reports the CDN check's outcome to the attached
 * view and does nothing when no view is attached.
 */
package com.torbedor.iReader.ui.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseExtendedResult;

/**
 * 诊断成功.
 */
class DiagnoseDetailSuccessTask implements Runnable {
    final DiagnoseExtendedResult detail;
    final DiagnoseDetailCallback callback;

    DiagnoseDetailSuccessTask(DiagnoseDetailCallback callback, DiagnoseExtendedResult detail) {
        this.callback = callback;
        this.detail = detail;
    }

    /**
     * Same "ok" rule as the main diagnosis, but it reports through showCdnResult and
     * never touches running.
     */
    @Override
    public void run() {
        if (callback.presenter.isViewAttached()) {
            if (detail != null) {
                String s = detail.getDetail();

                // Example: a detail of " ok " trims to "ok" and passes, giving (time, false,
                // true). A detail of "OK", "fail" or an empty or null string fails, giving (time,
                // true, false).
                if (!TextUtils.isEmpty(s) && TextUtils.equals(s.trim(), "ok")) {
                    callback.presenter.getView().showCdnResult(detail.getTime(), false, true);
                } else {
                    callback.presenter.getView().showCdnResult(detail.getTime(), true, false);
                }
            } else {
                // A missing result is reported as a failure with time 0.
                callback.presenter.getView().showCdnResult(0, true, false);
            }
        }
    }
}
