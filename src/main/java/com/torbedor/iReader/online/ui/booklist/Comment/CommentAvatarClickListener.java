/*
 * Tapping a comment's header row opens that comment's detail screen through the adapter's
 * replyToComment; the item is fixed when the row is bound.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

class CommentAvatarClickListener implements View.OnClickListener {
    final CommentListAdapter adapter;
    final CommentItem item;

    CommentAvatarClickListener(CommentListAdapter adapter, CommentItem item) {
        this.adapter = adapter;
        this.item = item;

    }

    @Override
    public void onClick(View v) {
        adapter.replyToComment(item);
    }
}
