/*
 * Switches the search footer into its retry state: stops the loading animation, hides the
 * load-more view and shows the reconnect view, which blocks scroll-triggered loading and accepts a
 * retry tap.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class SearchReconnectRunnable implements Runnable{
    final BookListSearchBookFrameLayout layout;

    SearchReconnectRunnable(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.loadingAnimation.stop();
        layout.loadingFooter.findViewById(R.id.loadMore).setVisibility(View.GONE);
        layout.reconnectView.setVisibility(View.VISIBLE);
    }
}
