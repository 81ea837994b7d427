/*
 * Requests the next page when scrolling stops with the last row in view and a footer still
 * attached.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.widget.AbsListView;

import com.torbedor.iReader.tools.LOG;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    private int lastVisibleItem;

    final AbsActivityDetailLoadMore loadMore;

    LoadMoreScrollListener(AbsActivityDetailLoadMore loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LOG.I("LOG", "onScrollStateChanged:" + scrollState);
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == this.loadMore.adapter.getCount() - 1) {
            // Once the footer is removed, reaching the end no longer loads.
            if (this.loadMore.listView.getFooterViewsCount() > 0) {
                this.loadMore.loadNextPage();
            }
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10 plus 6 visible minus 2 gives 14, which matches an adapter of 15 items.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1 - 1;
    }

}
