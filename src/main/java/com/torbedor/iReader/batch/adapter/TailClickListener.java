/*
 * Forwards a click on a row's tail view to the holder's DownloadDataCallback as onDownloadStart,
 * the same call a click on the whole row makes.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.batch.model.DownloadData;

class TailClickListener implements View.OnClickListener {

    final DownloadingViewHolder owner;
    final DownloadData data;

    TailClickListener(DownloadingViewHolder downloadingViewHolder, DownloadData downloaddata) {
        owner = downloadingViewHolder;
        data = downloaddata;
    }

    @Override
    public void onClick(View view) {
        // The callback is read from the holder at click time, so it must already be set when the
        // tail view is clicked.
        owner.listener.onDownloadStart(data);
    }
}
