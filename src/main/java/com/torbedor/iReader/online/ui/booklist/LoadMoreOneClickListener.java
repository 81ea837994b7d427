/*
 * Retries loading the "my" list when its footer is tapped. It disables the footer against repeated
 * taps and shows the spinner and working text. It then re-allows loading before requesting list
 * type 1.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class LoadMoreOneClickListener implements View.OnClickListener {
    final ActivityMyBookList activity;

    LoadMoreOneClickListener(ActivityMyBookList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.myFooterView.setEnabled(false);
        activity.myLoadMoreProgress.setVisibility(View.VISIBLE);
        activity.myLoadMoreText.setText(activity.getResources().getString
                (R.string.dealing_tip));
        activity.myCanLoad = true;
        activity.requestList(1);
    }
}
