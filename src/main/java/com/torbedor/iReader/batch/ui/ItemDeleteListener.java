package com.torbedor.iReader.batch.ui;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * Confirming the delete dialog (event 11) removes the one chapter; any other button does nothing.
 */
class ItemDeleteListener implements IDefaultFooterListener {
    final DownloadDetailFragment fragment;
    final DownloadData item;

    ItemDeleteListener(DownloadDetailFragment fragment, DownloadData item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onEvent(int which, Object v) {
        if (which == 11) {
            fragment.mPresenter.removeChapter(item);
        }
    }
}
