package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;

/**
 * Pushes the presenter's current running flag to the fragment; the field named presenter holds the
 * listener.
 */
class NetworkDiagnoseRefreshTask implements Runnable {
    final NetworkDiagnosePresenter.DiagnoseCompleteListener presenter;

    NetworkDiagnoseRefreshTask(NetworkDiagnosePresenter.DiagnoseCompleteListener listener) {
        presenter = listener;
    }

    @Override
    public void run() {
        if (presenter.presenter.isViewAttached()) {
            ((NetworkDiagnoseFragment) presenter.presenter.getView()).updateRunning(presenter.presenter.running);
        }
    }
}
