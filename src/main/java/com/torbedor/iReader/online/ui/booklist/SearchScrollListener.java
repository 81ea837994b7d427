/*
 * Loads the next search page when the result list is scrolled to its end.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {
    final ActivityBookListChannelSearch activity;

    SearchScrollListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) { }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end is reached when first plus visible equals total; for example, 10 + 5 == 15. An
        // empty list never triggers a load.
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount > 0) {
            // A load starts only if more pages exist, none is in flight, and the reconnect view is
            // hidden, so after a failure the next load waits for a tap on reconnect.
            if (activity.hasMore && !activity.loading && activity.reconnectView.getVisibility() == View.GONE) {
                activity.resultList.setSelection(activity.resultList.getLastVisiblePosition());
                activity.refresh();
            }
        }
    }
}
