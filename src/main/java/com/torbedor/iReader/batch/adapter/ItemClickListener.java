/*
 * Forwards a click on a downloading row to the holder's DownloadDataCallback as onDownloadStart,
 * passing the item captured at bind time.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.batch.model.DownloadData;

class ItemClickListener implements View.OnClickListener {

    final DownloadingViewHolder owner;
    final DownloadData data;

    ItemClickListener(DownloadingViewHolder downloadingViewHolder, DownloadData downloaddata) {
        owner = downloadingViewHolder;
        data = downloaddata;
    }

    @Override
    public void onClick(View view) {
        // The callback is read from the holder at click time, so it must already be set when the
        // click happens.
        owner.listener.onDownloadStart(data);
    }
}
