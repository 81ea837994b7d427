/*
 * Posted by LikeResponseCallback after a successful like. It adds one to the current comment's
 * likeCount and shows it, so 7 becomes 8.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.annotation.SuppressLint;

class LikeCountIncrementTask implements Runnable {

    final LikeResponseCallback owner;

    LikeCountIncrementTask(LikeResponseCallback owner) {
        this.owner = owner;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        if (owner.owner.activity.currentComment != null) {
            // The pre-increment already stores the new value, and the assignment writes the same
            // number back.
            owner.owner.activity.currentComment.likeCount = ++owner.owner.activity.currentComment.likeCount;
            owner.owner.activity.likeNumTv.setText(owner.owner.activity.currentComment.likeCount + "");
        }
    }
}
