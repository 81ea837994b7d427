/*
 * Handles a tap on the "more" listing's footer: it shows the busy state, then retries the load.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class MoreLoadClickListener implements View.OnClickListener {
    final ActivityBookListChannelMore activity;

    MoreLoadClickListener(ActivityBookListChannelMore activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The footer is disabled and loading is set to true before retryLoad, which reverses what
        // MoreErrorRunnable set, so a second tap cannot start another load.
        activity.footerView.setEnabled(false);
        activity.footerProgress.setVisibility(View.VISIBLE);
        activity.footerText.setText(activity.getResources().getString(R.string.dealing_tip) );
        activity.loading = true;
        activity.retryLoad();
    }
}
