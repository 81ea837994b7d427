/*
 * Bridges CloudUtil item events to the fragment: a toggle passes the item id and new state to
 * updateDownloadState, and a loaded cover passes the book and its ImageView to onBookClick; book
 * actions and messages have no effect.
 */
package com.torbedor.iReader.cloud3.ui;

import android.widget.ImageView;

import app.cloud.CloudUtil;
import com.torbedor.iReader.cloud3.vo.LocalBook;

class CloudFragmentCallback implements CloudUtil.CloudItemListener {
    final CloudFragment fragment;
    CloudFragmentCallback(CloudFragment f) { this.fragment = f; }

    @Override
    public void onItemToggled(String itemId, boolean newState) {
        fragment.updateDownloadState(itemId, newState);
    }

    @Override
    public void onBookAction(int actionType, LocalBook item) {
        // no-op
    }

    @Override
    public void onCoverLoaded(LocalBook item, ImageView iv) {
        fragment.onBookClick(item, iv);
    }

    @Override
    public void onMessage(int eventType, String msgText) {
        // no-op
    }
}
