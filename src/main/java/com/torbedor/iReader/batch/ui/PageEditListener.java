package com.torbedor.iReader.batch.ui;

import com.torbedor.iReader.batch.ui.view.ManageView;

/**
 * Manage bar of a {@link DownloadFragment} page: on the downloaded page it enters and leaves edit
 * mode and selects all; on the downloading page its button clears all tasks.
 */
class PageEditListener implements ManageView.EditListener {
    final DownloadFragment fragment;
    final boolean downloaded;

    PageEditListener(DownloadFragment fragment, boolean downloaded) {
        this.fragment = fragment;
        this.downloaded = downloaded;
    }

    @Override
    public void onAllCheckedChanged(boolean isChecked) {
        if (downloaded) {
            fragment.downloadedAdapter.selectAll(isChecked);
            fragment.downloadedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEnterEdit() {
        fragment.setDownloadedEditMode(true);
    }

    @Override
    public void onExitEdit() {
        fragment.setDownloadedEditMode(false);
    }

    @Override
    public void onManageClick() {
        if (!downloaded) {
            fragment.mPresenter.clearAllTasks();
        }
    }

    @Override
    public void onActionSelected() {
        onAllCheckedChanged(true);
    }

    @Override
    public void onActionDeselected() {
        onAllCheckedChanged(false);
    }
}
