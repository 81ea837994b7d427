/*
 * Forwards a click to the activity's replyToComment with the comment and adapter position stored
 * at creation, as CommentClickListener does.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {

    final CommentAdapter owner;

    final BookListComment comment;

    final int position;

    ReplyClickListener(CommentAdapter owner, BookListComment comment, int position) {
        this.owner = owner;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.replyToComment(comment, position);
    }
}
