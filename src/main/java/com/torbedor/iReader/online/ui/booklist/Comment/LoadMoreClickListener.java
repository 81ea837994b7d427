/*
 * Loads the next page of nested replies for one row when its footer is tapped. The page is the
 * count stored for that row plus one, so a stored 1 requests page 2, and ReplyListCallback
 * receives that page number.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

import com.torbedor.iReader.online.ui.booklist.detail.BookListApi;

class LoadMoreClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    final int position;
    final BookListComment comment;

    LoadMoreClickListener(CommentAdapter adapter, int position, BookListComment item) {
        this.adapter = adapter;
        this.position = position;
        this.comment = item;
    }

    @Override
    public void onClick(View v) {
        // bindReplies stores the entry before it adds the footer, so an entry exists for this
        // position. The count is not advanced here.
        int currentPage = (int) adapter.loadMoreCounts.get(position) + 1;
        new BookListApi().getCommentReplyList(comment.commentId, currentPage,
                new ReplyListCallback(this,  currentPage));
    }
}
