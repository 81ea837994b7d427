/*
 * Starts the next page load when the user scrolls the book list to its last row, unless more data
 * is unavailable, a request is pending or the reconnect view is showing.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.view.View;
import android.widget.AbsListView;

class BookListScrollListener implements AbsListView.OnScrollListener {
    final Add2BookListDialogHelper helper;
    
    BookListScrollListener(Add2BookListDialogHelper helper) {
        this.helper = helper;
    }
    
    @Override()
    public void onScrollStateChanged(AbsListView view, int i) {
    }


    @Override()
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen; for example, first 5 plus 6 visible equals a total
        // of 11. The total includes the footer, and an empty list never triggers.
        boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0;
        // A visible reconnect row means the last load failed, so automatic loading stops until the
        // user taps it.
        if (loadMore && this.helper.hasMore && !this.helper.loading && this.helper.reconnectView.getVisibility() == View.GONE) {
            this.helper.bookListView.setSelection(this.helper.bookListView.getLastVisiblePosition()); //设置选中位置
            this.helper.loadMore();
        }
    }
}
