/*
 * Lowers the current comment's commentCount by one, clamped at zero, and shows it; for example, 3
 * becomes 2 and 0 stays 0. Nothing happens when there is no current comment.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.annotation.SuppressLint;

class LikeCountDecrementTask implements Runnable {

    final ActivityCommentDetail activity;

    LikeCountDecrementTask(ActivityCommentDetail activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        if (activity.currentComment != null) {
            activity.currentComment.commentCount = activity.currentComment.commentCount - 1 < 0 ? 0 : activity.currentComment.commentCount - 1;
            activity.commentNumTv.setText(activity.currentComment.commentCount + "");
        }
    }
}
