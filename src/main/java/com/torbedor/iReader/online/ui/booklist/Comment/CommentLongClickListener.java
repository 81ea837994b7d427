/*
 * Long-pressing a comment's header offers deletion only when the comment's userId matches the
 * signed-in user name, as checked by isNonEmptyEqual.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.online.ui.booklist.detail.BookListUtil;

class CommentLongClickListener implements View.OnLongClickListener {
    final CommentListAdapter adapter;
    final CommentItem item;
    final int position;

    CommentLongClickListener(CommentListAdapter adapter, CommentItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (BookListUtil.isNonEmptyEqual(item.userId, Account.getInstance().getUserName())) {
            adapter.showDeleteDialog(item, position);
        }
        // Returning true consumes the long press in every case, including when no dialog is shown.
        return true;
    }
}
