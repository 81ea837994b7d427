/*
 * Retries loading the collect list when its footer is tapped. It disables the footer against
 * repeated taps and shows the spinner and working text. It then re-allows loading before
 * requesting list type 2.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class LoadMoreTwoClickListener implements View.OnClickListener {

    final ActivityMyBookList activity;

    LoadMoreTwoClickListener(ActivityMyBookList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.collectFooterView.setEnabled(false);
        activity.collectLoadMoreProgress.setVisibility(View.VISIBLE);
        activity.collectLoadMoreText.setText(activity.getResources().getString
                (R.string.dealing_tip));
        activity.collectCanLoad = true;
        activity.requestList(2);
    }
}
