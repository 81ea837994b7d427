/*
 * Main-thread step after an item like succeeds: raises the item's likeCount by one and shows the
 * bare number in the item's like view, for example 7 becomes "8".
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;

class RefreshUserInfoTask implements Runnable {
    final LikeResultListener outer;

    RefreshUserInfoTask(LikeResultListener likeResultListener) {
        this.outer = likeResultListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        outer.outer.bookItem.likeCount = ++outer.outer.bookItem.likeCount;
        outer.outer.holder.likeNumView.setText("" + outer.outer.bookItem.likeCount);
    }
}
