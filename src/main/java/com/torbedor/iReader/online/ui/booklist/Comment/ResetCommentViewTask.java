/*
 * Resets the detail screen to its no-comment state with the same steps as
 * ClearCommentsAfterDeleteTask. It sets the source title to "invalidate", empties the book list
 * name, clears the layout and list, and shows the empty view.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class ResetCommentViewTask implements Runnable {

    final ActivityCommentDetail activity;

    ResetCommentViewTask(ActivityCommentDetail activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sourceTitle = "invalidate";
        activity.bookListName = "";
        activity.itemLayout.removeAllViews();
        activity.listView.setAdapter(null);
        activity.listView.setVisibility(View.GONE);
        activity.defaultTv.setText(APP.getString(R.string.booklist_detail_has_no_comment));
        activity.emptyView.setVisibility(View.VISIBLE);
        // Runs last, so the container sees the reset values.
        activity.replenishContainer.setBookListInfo(activity.sourceTitle, activity.bookListName);
    }
}
