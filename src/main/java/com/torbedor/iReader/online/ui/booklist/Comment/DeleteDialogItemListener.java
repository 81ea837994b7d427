/*
 * Handles a choice in the comment delete dialog. It refreshes the dialog through the adapter's
 * shared helper, then deletes when the chosen id is 1, the only entry showDeleteDialog adds.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class DeleteDialogItemListener implements OnZYItemClickListener {
    final CommentListAdapter adapter;
    final CommentItem item;
    final int position;

    DeleteDialogItemListener(CommentListAdapter adapter, CommentItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> adapterView, View view, int position, long id) {
        adapter.dialogHelper.updateView(position);
        // Any id other than 1 only updates the dialog view.
        switch ((int) id) {
            case 1:
                // The comment's list row, not the dialog position.
                adapter.deleteComment(item, this.position);
                break;

        }
    }
}
