/*
 * Forwards a click on a comment row to the activity's replyToComment, with the comment and the
 * adapter position captured when the listener was built.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

class CommentClickListener implements View.OnClickListener {

    final CommentAdapter owner;

    final BookListComment comment;

    final int position;

    CommentClickListener(CommentAdapter owner, BookListComment comment, int position) {
        this.owner = owner;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.replyToComment(comment, position);
    }
}
