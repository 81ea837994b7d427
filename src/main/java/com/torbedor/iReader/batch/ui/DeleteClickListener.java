package com.torbedor.iReader.batch.ui;

import android.view.View;

import com.torbedor.iReader.batch.model.DownloadData;

import java.util.List;

/**
 * The delete footer removes the checked chapters.
 */
class DeleteClickListener implements View.OnClickListener {
    final DownloadDetailFragment fragment;

    DeleteClickListener(DownloadDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        List<DownloadData> checked = fragment.adapter.getCheckedItems();
        fragment.mPresenter.removeChapters(checked);
    }
}
