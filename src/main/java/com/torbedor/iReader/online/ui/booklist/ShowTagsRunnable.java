/*
 * Shows the channel's tags once they are ready. It hides the loading view, invalidates the tags
 * container and calls fillTagViews to build the tag views.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class ShowTagsRunnable implements Runnable {

    final ActivityBookListChannel activity;

    ShowTagsRunnable(ActivityBookListChannel activityBookListChannel) {
        this.activity = activityBookListChannel;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.tagsContainer.invalidate();
        this.activity.fillTagViews();
    }
}
