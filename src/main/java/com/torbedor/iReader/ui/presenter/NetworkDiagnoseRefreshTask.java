package com.torbedor.iReader.ui.presenter;

/**
 * Pushes the presenter's running flag to the fragment as the overall verdict; the field named presenter holds the
 * listener.
 */
class NetworkDiagnoseRefreshTask implements Runnable {
    final NetworkDiagnosePresenter.DiagnoseStartCallback presenter;

    NetworkDiagnoseRefreshTask(NetworkDiagnosePresenter.DiagnoseStartCallback listener) {
        presenter = listener;
    }

    @Override
    public void run() {
        if (presenter.presenter.isViewAttached()) {
            presenter.presenter.getView().showOverallResult(presenter.presenter.running);
        }
    }
}
