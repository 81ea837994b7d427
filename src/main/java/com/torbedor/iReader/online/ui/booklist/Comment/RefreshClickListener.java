/*
 * Loads the detail activity's next comment page on click, the same action that RetryClickListener
 * performs.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final ActivityCommentDetail activity;

    RefreshClickListener(ActivityCommentDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadNextPage();
    }
}
