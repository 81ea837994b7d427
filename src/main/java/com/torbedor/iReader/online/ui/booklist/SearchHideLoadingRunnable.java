/*
 * Switches the search list footer from loading to reconnect: it stops the loading animation, hides
 * the load-more view, and shows the reconnect view that SearchBackClickListener listens on.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class SearchHideLoadingRunnable implements Runnable {
    final ActivityBookListChannelSearch activity;
    SearchHideLoadingRunnable(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingAnim.stop();
        activity.loadingViewHolder.findViewById(R.id.loadMore).setVisibility(View.GONE);
        activity.reconnectView.setVisibility(View.VISIBLE);
    }
}
