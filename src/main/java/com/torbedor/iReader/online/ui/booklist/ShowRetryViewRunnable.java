/*
 * Replaces the load-more row in the add-book footer with the retry view. Making retryView visible
 * also stops BookListScrollListener, which loads only while that view is GONE.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import com.vellelor.xincao.xdxssq.R;

class ShowRetryViewRunnable implements Runnable {

    final ActivityBookListAddBook activity;

    ShowRetryViewRunnable(ActivityBookListAddBook activityBookListAddBook) {
        this.activity = activityBookListAddBook;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.footerView.findViewById(R.id.loadMore).setVisibility(View.GONE);
        this.activity.retryView.setVisibility(View.VISIBLE);
    }
}
