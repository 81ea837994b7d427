/*
 * Shows the list view and hides the default text of an ActivityComment; ShowCommentsTask does the
 * reverse.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.view.View;

class HideCommentsTask implements Runnable {

    final ActivityComment activity;

    HideCommentsTask(ActivityComment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.setVisibility(View.VISIBLE);
        activity.defaultTv.setVisibility(View.GONE);
    }
}
