package com.torbedor.iReader.online.ui.booklist;

import android.widget.AbsListView;

/**
 * Scrolling the book lists of a channel to the last row asks for the next page.
 */
class BookListChannelScrollListener implements AbsListView.OnScrollListener {
    final ActivityBookListChannel activity;

    BookListChannelScrollListener(ActivityBookListChannel activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && activity.canLoadMore) {
            activity.loadMore();
        }
    }
}
