/*
 * Adds one to the liked comment's stored count and shows the new value in that row. It is posted
 * to the count view so the change runs on the UI thread.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.annotation.SuppressLint;

class LikeCountUpdater implements Runnable {
    final LikeResponseListener listener;

    LikeCountUpdater(LikeResponseListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        ++listener.item.likeCount;
        listener.holder.likeCountTv.setText(listener.item.likeCount
                + "");
    }
}
