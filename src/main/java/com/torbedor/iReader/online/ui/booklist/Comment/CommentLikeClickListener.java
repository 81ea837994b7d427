/*
 * Sends a like for the bound comment when its like count is tapped. The holder goes along so the
 * reply can update that row's count text, and the item so its stored count can be raised.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

class CommentLikeClickListener implements View.OnClickListener {
    final CommentListAdapter adapter;
    final com.torbedor.iReader.online.ui.booklist.Comment.CommentListAdapter.CommentViewHolder holder;
    final CommentItem item;

    CommentLikeClickListener(CommentListAdapter adapter, com.torbedor.iReader.online.ui.booklist.Comment.CommentListAdapter.CommentViewHolder holder, CommentItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;

    }

    @Override
    public void onClick(View v) {
        adapter.likeComment(holder, item);
    }
}
