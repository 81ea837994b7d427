/*
 * Opens the book list the comment came from, using the activity's sourceTitle at click time rather
 * than at bind time.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

import com.torbedor.iReader.Entrance.BookListNav;

class OpenBookListClickListener implements View.OnClickListener {

    final BindCommentDetailTask owner;

    OpenBookListClickListener(BindCommentDetailTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BookListNav.openBookList(owner.activity, owner.activity.sourceTitle);
    }
}
