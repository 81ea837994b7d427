/*
 * Runs after DeleteDetailCommentCallback confirms a deletion. It marks the activity's source as
 * "invalidate", clears the name, empties the item layout and list, and shows the empty view with
 * the no-comment text.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class ClearCommentsAfterDeleteTask implements Runnable {

    final DeleteDetailCommentCallback owner;

    ClearCommentsAfterDeleteTask(DeleteDetailCommentCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.sourceTitle = "invalidate";
        owner.activity.bookListName = "";
        owner.activity.itemLayout.removeAllViews();
        owner.activity.listView.setAdapter(null);
        owner.activity.listView.setVisibility(View.GONE);
        owner.activity.defaultTv.setText(APP.getString(R.string.booklist_detail_has_no_comment));
        owner.activity.emptyView.setVisibility(View.VISIBLE);
        // Pushed last, so the container receives the just-reset title and the empty name.
        owner.activity.replenishContainer.setBookListInfo(owner.activity.sourceTitle, owner.activity.bookListName);
    }
}
