package com.torbedor.iReader.ui.presenter;

/**
 * Pushes the presenter's running flag to the fragment as the overall verdict.
 */
class NetworkDiagnoseRefreshTask implements Runnable {
    final NetworkDiagnosePresenter.DiagnoseStartCallback callback;

    NetworkDiagnoseRefreshTask(NetworkDiagnosePresenter.DiagnoseStartCallback listener) {
        callback = listener;
    }

    @Override
    public void run() {
        if (callback.presenter.isViewAttached()) {
            callback.presenter.getView().showOverallResult(callback.presenter.running);
        }
    }
}
