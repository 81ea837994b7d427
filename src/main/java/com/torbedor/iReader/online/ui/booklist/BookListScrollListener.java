/*
 * Starts loading the next page of cloud books when the list comes to rest with its last data row
 * on screen. onScroll records the index of the last visible data row. onScrollStateChanged
 * compares that index with the adapter's last position before calling loadCloudBooks.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.widget.AbsListView;

import com.torbedor.iReader.tools.LOG;

class BookListScrollListener implements AbsListView.OnScrollListener {

    private int lastItemIndex;

    final ActivityBookListAddBook activity;

    BookListScrollListener(ActivityBookListAddBook activityBookListAddBook) {
        this.activity = activityBookListAddBook;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LOG.I("LOG", "onScrollStateChanged:" + scrollState);
        // Loading starts only when all of these hold: the state is 0 (idle), a footer is still
        // attached, no load is running, and the retry view is 8 (GONE). isLoading is set before
        // the call so that a second idle event cannot start another load.
        if (!(scrollState == 0 && this.lastItemIndex == this.activity.adapter.getCount() - 1 && this.activity.bookListView.getFooterViewsCount() > 0) || this.activity.isLoading || this.activity.retryView.getVisibility() != 8) {
            return;
        }
        this.activity.isLoading = true;
        this.activity.loadCloudBooks();
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with first item 10 and 6 visible rows this gives 15, and then 14 once the
        // footer is subtracted.
        this.lastItemIndex = (firstVisibleItem + visibleItemCount) - 1;
        // the footer view is not counted
        this.lastItemIndex--;
    }
}
