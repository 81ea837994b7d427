/*
 * Shows the no-network view for the tags area after a failed tag request. It removes the loading
 * view from tagsContainer outright, while ShowTagsRunnable only hides it.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class TagsNoNetRunnable implements Runnable {

    final TagsNetListener listener;

    TagsNoNetRunnable(TagsNetListener tagsNetListener) {
        this.listener = tagsNetListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.activity.tagsContainer.removeView(this.listener.activity.loadingView);
        this.listener.activity.tagsContainer.invalidate();
        this.listener.activity.noNetSearchView.setVisibility(View.VISIBLE);
    }
}
