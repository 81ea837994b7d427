/*
 * Retries by loading the detail activity's next comment page on click, as RefreshClickListener
 * does.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final ActivityCommentDetail activity;

    RetryClickListener(ActivityCommentDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadNextPage();
    }
}
