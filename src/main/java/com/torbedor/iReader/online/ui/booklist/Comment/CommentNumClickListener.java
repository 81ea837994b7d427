/*
 * Tapping a comment's reply count opens the same detail screen as tapping its header, through
 * replyToComment.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

class CommentNumClickListener implements View.OnClickListener {
    final CommentListAdapter adapter;
    final CommentItem item;

    CommentNumClickListener(CommentListAdapter adapter, CommentItem item) {
        this.adapter = adapter;
        this.item = item;

    }

    @Override
    public void onClick(View v) {
        adapter.replyToComment(item);
    }
}
