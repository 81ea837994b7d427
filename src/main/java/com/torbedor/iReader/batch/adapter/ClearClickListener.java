package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * The clear button of a downloading row stops (removes) that download.
 */
class ClearClickListener implements View.OnClickListener {

    final DownloadingViewHolder owner;
    final DownloadData data;

    ClearClickListener(DownloadingViewHolder downloadingViewHolder, DownloadData downloaddata) {
        owner = downloadingViewHolder;
        data = downloaddata;
    }

    @Override
    public void onClick(View view) {
        owner.listener.onDownloadStop(data);
    }
}
