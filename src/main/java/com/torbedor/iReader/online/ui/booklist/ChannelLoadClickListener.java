/*
 * Retries loading the next page from the channel list footer: it shows the busy state in the
 * footer, then calls loadMore.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class ChannelLoadClickListener implements View.OnClickListener {
    final ActivityBookListChannel activity;

    ChannelLoadClickListener(ActivityBookListChannel activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The footer is disabled and switched to its progress text before the load starts, so it
        // cannot be tapped again while the load runs.
        activity.footerView.setEnabled(false);
        activity.footerProgress.setVisibility(View.VISIBLE);
        activity.footerText.setText(activity.getResources().getString(R.string.dealing_tip));
        activity.canLoadMore = true;
        activity.loadMore();
    }
}
