/*
 * Handles a choice in the detail screen's options dialog for one CommentItem.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class CommentOptionsClickListener implements OnZYItemClickListener {

    final ActivityCommentDetail activity;

    final CommentItem item;

    CommentOptionsClickListener(ActivityCommentDetail activity, CommentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // Unlike the comment menu listener, this passes the clicked row position to the helper.
        activity.mListDialogHelper.updateView(position);
        // Only id 1 acts, by loading the reply detail for the stored item; other ids do nothing
        // further.
        switch ((int) id) {
            case 1:
                activity.loadReplyDetail(item);
                break;
        }
    }
}
