/*
 * On click, sends a like for the detail activity's commentId under its sourceTitle through a new
 * BookListApi. LikeResponseCallback handles the reply.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

import com.torbedor.iReader.online.ui.booklist.detail.BookListApi;

class LikeClickListener implements View.OnClickListener {

    final ActivityCommentDetail activity;

    LikeClickListener(ActivityCommentDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BookListApi api = new BookListApi();
        api.likeComment(activity.sourceTitle, activity.commentId, new LikeResponseCallback(this));
    }
}
