package com.torbedor.iReader.batch.ui;

import com.torbedor.iReader.batch.ui.view.ManageView;

/**
 * Turns the manage bar's actions into the detail list's edit mode and selection.
 */
class DetailManageListener implements ManageView.EditListener {
    final DownloadDetailFragment fragment;

    DetailManageListener(DownloadDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAllCheckedChanged(boolean isChecked) {
        fragment.adapter.selectAll(isChecked);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onEnterEdit() {
        fragment.showManageMode();
    }

    @Override
    public void onExitEdit() {
        fragment.manageView.clearSelection();
        fragment.hideManageMode();
    }

    @Override
    public void onManageClick() {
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
