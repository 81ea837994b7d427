package com.torbedor.iReader.batch.ui;

import com.torbedor.iReader.batch.ui.view.ManageView;

/**
 * Pause-all and start-all of the downloading page go to the presenter.
 */
class DownloadingManageListener implements ManageView.ManageListener {
    final DownloadFragment fragment;

    DownloadingManageListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onManageClicked() {
    }

    @Override
    public void onCancelClicked() {
    }

    @Override
    public void onSelectAllClicked(boolean isSelecetAll) {
    }

    @Override
    public void onPauseAllClicked() {
        fragment.mPresenter.pauseAllTasks();
    }

    @Override
    public void onStartAllClicked() {
        fragment.mPresenter.startAllTasks();
    }

    @Override
    public void onClearAllClicked() {
        fragment.mPresenter.clearAllTasks();
    }
}
