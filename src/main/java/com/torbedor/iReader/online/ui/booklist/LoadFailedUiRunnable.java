/*
 * Updates the UI on the activity's handler after LoadListCallback reports a failed list request.
 * For the chosen list it stops the pull-to-refresh spinner, resets the load-more footer to a
 * tappable error state and hides the empty view. If no items are loaded yet, the no-network view
 * replaces the list. Otherwise the list stays visible, so rows already on screen remain. loadType
 * 2 drives the collect views and 1 the "my" views.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class LoadFailedUiRunnable implements Runnable {
    final LoadListCallback listener;

    LoadFailedUiRunnable(LoadListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.loadType == 2) {
            listener.activity.collectRefreshLayout.setRefreshing(false);

            listener.activity.collectFooterView.setEnabled(true);
            // With CanLoad false, loading resumes only through a footer tap, whose listener sets
            // it true again and requests the list.
            listener.activity.collectCanLoad = false;
            listener.activity.collectLoadMoreProgress.setVisibility(View.GONE);
            listener.activity.collectLoadMoreText.setText(listener.activity.getResources().getString
                    (R.string.cloud_note_error));
            if (listener.activity.collectItems.size() == 0) {
                listener.activity.collectNoNetView.setVisibility(View.VISIBLE);
                listener.activity.collectRefreshLayout.setVisibility(View.INVISIBLE);
            } else {
                listener.activity.collectNoNetView.setVisibility(View.INVISIBLE);
                listener.activity.collectRefreshLayout.setVisibility(View.VISIBLE);
            }
            listener.activity.collectEmptyView.setVisibility(View.INVISIBLE);
        } else if (listener.loadType == 1) {
            listener.activity.myRefreshLayout.setRefreshing(false);

            listener.activity.myFooterView.setEnabled(true);
            listener.activity.myCanLoad = false;
            listener.activity.myLoadMoreProgress.setVisibility(View.GONE);
            listener.activity.myLoadMoreText.setText(listener.activity.getResources().getString
                    (R.string.cloud_note_error));
            if (listener.activity.myItems.size() == 0) {
                listener.activity.myNoNetView.setVisibility(View.VISIBLE);
                listener.activity.myRefreshLayout.setVisibility(View.INVISIBLE);
            } else {
                listener.activity.myNoNetView.setVisibility(View.INVISIBLE);
                listener.activity.myRefreshLayout.setVisibility(View.VISIBLE);
            }
            listener.activity.myEmptyView.setVisibility(View.INVISIBLE);
        }

    }
}
