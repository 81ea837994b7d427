/*
 * On a long press of a top-level comment, opens the adapter's comment menu as a non-reply with no
 * parent, but only for the comment's own author.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.online.ui.booklist.detail.BookListUtil;

class CommentDeleteLongClickListener implements View.OnLongClickListener {

    final CommentAdapter owner;

    final BookListComment comment;

    final int position;

    CommentDeleteLongClickListener(CommentAdapter owner, BookListComment comment, int position) {
        this.owner = owner;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // isNonEmptyEqual gates the menu on the comment's userId matching the signed-in user name.
        if (BookListUtil.isNonEmptyEqual(comment.userId, Account.getInstance().getUserName())) {
            owner.showCommentMenu(comment, position, false, null);
        }
        // Returning true consumes the long press in every case, so no click follows it.
        return true;
    }
}
