/*
 * Retries loading when the footer is tapped: the footer is disabled first so repeat taps can't
 * start parallel loads until LoadErrorTask re-enables it, then the spinner and progress text show
 * before the next page is requested.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class LoadMoreClickListener2 implements View.OnClickListener {

    final AbsActivityDetailLoadMore loadMore;

    LoadMoreClickListener2(AbsActivityDetailLoadMore loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void onClick(View v) {
        loadMore.footerView.setEnabled(false);
        loadMore.hasMore = true;
        loadMore.footerProgress.setVisibility(View.VISIBLE);
        loadMore.footerText.setText(loadMore.getResources().getString(R.string.dealing_tip));
        loadMore.loadNextPage();

    }
}
