/*
 * Handles a choice in the comment menu dialog built for one comment or reply. It keeps the data
 * that CommentAdapter.likeComment needs.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class CommentMenuItemClickListener implements OnZYItemClickListener {

    final CommentAdapter owner;

    final int position;

    final BookListComment comment;

    final boolean isReply;

    final BookListComment parentComment;

    CommentMenuItemClickListener(CommentAdapter owner, int position, BookListComment comment, boolean isReply, BookListComment parentComment) {
        this.owner = owner;
        this.position = position;
        this.comment = comment;
        this.isReply = isReply;
        this.parentComment = parentComment;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int pos, long id) {
        // Passes the stored adapter position, not the clicked row pos, to the dialog helper before
        // dispatching.
        owner.dialogHelper.updateView(position);
        // Only item id 1 acts, by calling likeComment; any other id just updates the dialog view.
        switch ((int) id) {
            case 1:
                owner.likeComment(comment, position, isReply, parentComment);
                break;
        }
    }
}
