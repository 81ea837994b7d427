package com.torbedor.iReader.online.ui.booklist;

import android.widget.AbsListView;

/**
 * Scrolling the more book lists to the last row asks for the next page.
 */
class ChannelScrollListener implements AbsListView.OnScrollListener {
    final ActivityBookListChannelMore activity;

    ChannelScrollListener(ActivityBookListChannelMore activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && activity.loading) {
            activity.retryLoad();
        }
    }
}
