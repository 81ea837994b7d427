/*
 * Shows a successful file host check as the CDN result row, with its time and title, but only
 * while the diagnose view is still attached.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;

class BookResultUpdateTask implements Runnable {
    final BookResultCallback callback;
    final DiagnoseResult result;

    BookResultUpdateTask(BookResultCallback bookResultCallback, DiagnoseResult diagnoseResult) {
        this.callback = bookResultCallback;
        this.result = diagnoseResult;
    }

    @Override
    public void run() {
        if (this.callback.presenter.isViewAttached()) {
            this.callback.presenter.getView().showCdnIpResult(this.result.getTime(), this.result.getTitle(), true);
        }
    }
}
