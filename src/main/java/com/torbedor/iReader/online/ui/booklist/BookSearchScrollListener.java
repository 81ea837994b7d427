/*
 * Loads the next search page as the user scrolls. It waits until the last row is visible, more
 * pages exist, no load is running and the reconnect view is hidden. It then pins the selection to
 * the last visible row and asks the layout to load.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.widget.AbsListView;

class BookSearchScrollListener implements AbsListView.OnScrollListener {
    final BookListSearchBookFrameLayout layout;

    BookSearchScrollListener(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚动到底部并且有更多数据，加载下一页
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 &&
                layout.hasMore && !layout.isLoading && layout.reconnectView.getVisibility() == View.GONE) {
            // With an empty list 0 + 0 == 0 would match, hence the totalItemCount > 0 test; while
            // the reconnect view shows, retries are left to its tap.
            layout.resultList.setSelection(layout.resultList.getLastVisiblePosition());
            layout.reload();
        }
    }
}
