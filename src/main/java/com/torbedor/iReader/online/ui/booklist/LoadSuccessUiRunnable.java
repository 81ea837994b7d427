/*
 * Updates a list's UI after a page was loaded and parsed. It stops the refresh spinner and
 * advances the paging start by one page. The empty view shows only when the total is zero or less.
 * Start versus total decides whether more pages remain. The list is then shown, the no-network
 * view hidden and the backing items pushed into the adapter. loadType 2 drives the collect views,
 * 1 the "my" views.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.annotation.SuppressLint;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class LoadSuccessUiRunnable implements Runnable {
    final ActivityMyBookList activity;
    final int loadType;

    LoadSuccessUiRunnable(ActivityMyBookList activity, int loadType) {
        this.activity = activity;
        this.loadType = loadType;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {

        if (loadType == 2) {
            activity.collectRefreshLayout.setRefreshing(false);
            // Example with total 25 and page size 10, starting at 1: start becomes 11, then 21,
            // both at most 25 so more loads follow; then 31, past 25, which ends paging.
            activity.collectStart = activity.collectStart + activity.collectPageSize;
            if (activity.collectTotal <= 0) {
                activity.collectEmptyView.setVisibility(View.VISIBLE);
            } else {
                activity.collectEmptyView.setVisibility(View.GONE);
            }
            // At the end the footer reads "END" and loses its click handler; it is removed
            // entirely when everything fits in one page, e.g. total 8 with page size 10.
            if (activity.collectStart <= activity.collectTotal) {
                activity.collectCanLoad = true;
                activity.collectLoadMoreText.setText(activity.getResources().getString
                        (R.string.dealing_tip));
                activity.collectLoadMoreProgress.setVisibility(View.VISIBLE);
            } else {
                activity.collectCanLoad = false;
                activity.collectLoadMoreText.setText("END");
                activity.collectLoadMoreProgress.setVisibility(View.GONE);
                activity.collectFooterView.setOnClickListener(null);
                if (activity.collectTotal <= activity.collectPageSize) {
                    activity.collectListView.removeFooterView(activity.collectFooterView);
                }
            }
            activity.collectNoNetView.setVisibility(View.INVISIBLE);
            activity.collectRefreshLayout.setVisibility(View.VISIBLE);
            if (activity.collectAdapter != null) {
                activity.collectAdapter.setItems(activity.collectItems);
            }
        } else if (loadType == 1) {
            activity.myRefreshLayout.setRefreshing(false);
            activity.myStart = activity.myStart + activity.myPageSize;
            if (activity.myTotal <= 0) {
                activity.myEmptyView.setVisibility(View.VISIBLE);
            } else {
                activity.myEmptyView.setVisibility(View.GONE);
            }
            activity.myNoNetView.setVisibility(View.INVISIBLE);
            activity.myRefreshLayout.setVisibility(View.VISIBLE);
            if (activity.myStart <= activity.myTotal) {
                activity.myCanLoad = true;
                activity.myLoadMoreText.setText(activity.getResources().getString
                        (R.string.dealing_tip));
                activity.myLoadMoreProgress.setVisibility(View.VISIBLE);
            } else {
                activity.myCanLoad = false;
                activity.myLoadMoreText.setText("END");
                activity.myLoadMoreProgress.setVisibility(View.GONE);
                activity.myFooterView.setOnClickListener(null);

                if (activity.myTotal <= activity.myPageSize) {
                    activity.myListView.removeFooterView(activity.myFooterView);
                }
            }
            if (activity.myAdapter != null) {
                activity.myAdapter.setItems(activity.myItems);
                // Start minus page size equals 1 right after a first page loaded from start 1, so
                // a fresh load scrolls to the top while appended pages keep the position.
                if (activity.myStart - activity.myPageSize == 1) {
                    activity.myListView.setSelection(0);
                }
            }
        }
    }
}
