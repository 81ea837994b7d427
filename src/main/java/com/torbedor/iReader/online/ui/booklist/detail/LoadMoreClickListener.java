/*
 * Click handler for a load-more footer that only switches it to its busy look: spinner shown,
 * "dealing" text set, theme reapplied.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class LoadMoreClickListener implements View.OnClickListener {
    final ViewLoadMore loadMoreView;

    LoadMoreClickListener(ViewLoadMore ViewLoadMore) {
        loadMoreView = ViewLoadMore;
    }

    @Override
    public void onClick(View v) {
        loadMoreView.progressView.setVisibility(View.VISIBLE);
        loadMoreView.footerText.setText(loadMoreView.getResources().getString(R.string.dealing_tip));
        // Reapplied after the text change so the new text takes the current theme's look.
        loadMoreView.initTheme();
    }
}
