/*
 * Runs after a page of channel books has been parsed. It advances the paging offset, sets the
 * footer to loading or END, and hands bookLists to the adapter.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.annotation.SuppressLint;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class ChannelPageLoadedRunnable implements Runnable {

    final ActivityBookListChannel activity;

    ChannelPageLoadedRunnable(ActivityBookListChannel activityBookListChannel) {
        this.activity = activityBookListChannel;
    }

    @Override // java.lang.Runnable
    @SuppressLint({"SetTextI18n"})
    public void run() {
        this.activity.nextStart += this.activity.pageSize;
        // Example: nextStart 20 with pageSize 10 and total 30 gives 30, which is still <= 30, so
        // load-more stays on. The next page makes it 40 and shows END.
        if (this.activity.nextStart <= this.activity.total) {
            this.activity.canLoadMore = true;
            this.activity.footerText.setText(this.activity.getResources().getString(R.string.dealing_tip));
            this.activity.footerProgress.setVisibility(View.VISIBLE);
        } else {
            this.activity.canLoadMore = false;
            this.activity.footerText.setText("END");
            this.activity.footerProgress.setVisibility(View.GONE);
        }
        // With a null adapter the list is left as it is, but the flag and the footer are still
        // updated above.
        if (this.activity.adapter != null) {
            this.activity.adapter.setBooks(this.activity.bookLists);
        }
    }
}
