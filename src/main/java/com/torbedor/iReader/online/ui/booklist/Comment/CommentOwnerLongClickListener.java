/*
 * Long-press handler for a reply row. It opens the adapter's comment menu as a reply with its
 * parent comment, but only when the reply's userId matches the signed-in user name through
 * isNonEmptyEqual.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.online.ui.booklist.detail.BookListUtil;

class CommentOwnerLongClickListener implements View.OnLongClickListener {

    final CommentAdapter owner;

    final BookListComment comment;

    final int position;

    final BookListComment parentComment;

    CommentOwnerLongClickListener(CommentAdapter owner, BookListComment comment, int position, BookListComment parentComment) {
        this.owner = owner;
        this.comment = comment;
        this.position = position;
        this.parentComment = parentComment;
    }

    @Override
    public boolean onLongClick(View v) {
        if (BookListUtil.isNonEmptyEqual(comment.userId, Account.getInstance().getUserName())) {
            owner.showCommentMenu(comment, position, true, parentComment);
        }
        // Always returns true, so the long press is consumed even when no menu opens.
        return true;
    }
}
