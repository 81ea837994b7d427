/*
 * Hides the list and shows the default text of an ActivityComment, then starts its first-page
 * load; HideCommentsTask reverses the visibility.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

class ShowCommentsTask implements Runnable {

    final ActivityComment activity;

    ShowCommentsTask(ActivityComment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.setVisibility(View.GONE);
        activity.defaultTv.setVisibility(View.VISIBLE);
        activity.loadFirstPage();
    }
}
