package com.torbedor.iReader.online.ui.booklist;

import android.widget.AbsListView;

/**
 * Scrolling the list of collected book lists to its last row asks for the next page.
 */
class CollectScrollListener implements AbsListView.OnScrollListener {
    final ActivityMyBookList activity;

    CollectScrollListener(ActivityMyBookList activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && activity.collectCanLoad) {
            activity.requestList(2);
        }
    }
}
