/*
 * Shows the footer's load error on the UI thread: re-enables the footer so a tap can retry through
 * LoadMoreClickListener2, clears hasMore, hides the spinner and sets the error text.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class LoadErrorTask implements Runnable {

    final LoadMoreCallback callback;

    LoadErrorTask(LoadMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.loadMore.footerView.setEnabled(true);
        this.callback.loadMore.hasMore = false;
        this.callback.loadMore.footerProgress.setVisibility(View.GONE);
        this.callback.loadMore.footerText.setText(this.callback.loadMore.getResources()
                .getString(R.string.cloud_note_error));
    }
}
