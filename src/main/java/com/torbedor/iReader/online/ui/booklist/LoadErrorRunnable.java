/*
 * Resets a list's load-more footer after a failed page load. It re-enables the footer so it can be
 * tapped, stops further automatic loading, hides the spinner and shows the error text. Here
 * loadType 1 drives the collect views and loadType 2 the "my" views.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class LoadErrorRunnable implements Runnable {
    final ActivityMyBookList activity;
    final int loadType;

    LoadErrorRunnable(ActivityMyBookList activity, int loadType) {
        this.activity = activity;
        this.loadType = loadType;
    }

    @Override
    public void run() {
        if (loadType == 1) {

            activity.collectFooterView.setEnabled(true);
            activity.collectCanLoad = false;
            activity.collectLoadMoreProgress.setVisibility(View.GONE);
            activity.collectLoadMoreText.setText(activity.getResources().getString
                    (R.string.cloud_note_error));

        } else if (loadType == 2) {

            activity.myFooterView.setEnabled(true);
            activity.myCanLoad = false;
            activity.myLoadMoreProgress.setVisibility(View.GONE);
            activity.myLoadMoreText.setText(activity.getResources().getString
                    (R.string.cloud_note_error));
        }
    }
}
