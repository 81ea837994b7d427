package com.torbedor.iReader.online.ui.booklist;

import android.annotation.SuppressLint;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;

/**
 * Applies a successful page load to the UI on the main thread. Type 2 updates the collect views
 * and type 1 updates the create views.
 */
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
            // The loaded count advances by a full page size whatever the number of items actually
            // returned. With page size 10 and a total of 15, the count goes 10 then 20.
            activity.collectLoadedCount = activity.collectLoadedCount + activity.collectPageSize;
            // A total of zero or less shows the empty view.
            if (activity.collectTotalCount <= 0) {
                activity.collectEmptyView.setVisibility(View.VISIBLE);
            } else {
                activity.collectEmptyView.setVisibility(View.GONE);
            }
            // While loaded is at most total, the footer stays in its loading state. Once loaded
            // exceeds total, it shows "END". With page size 10 and a total of 10, the first page
            // gives 10 <= 10, so the footer stays in its loading state until the next page pushes
            // the count to 20.
            if (activity.collectLoadedCount <= activity.collectTotalCount) {
                activity.collectLoading = true;
                activity.collectFooterText.setText(activity.getResources().getString
                        (R.string.dealing_tip));
                activity.collectFooterProgress.setVisibility(View.VISIBLE);
            } else {
                activity.collectLoading = false;
                activity.collectFooterText.setText("END");
                activity.collectFooterProgress.setVisibility(View.GONE);
                // Removing the click listener stops taps on the footer from requesting further
                // pages after the end.
                activity.collectFooter.setOnClickListener(null);
                // When the whole total fits in one page, the footer is removed from the list
                // entirely.
                if (activity.collectTotalCount <= activity.collectPageSize) {
                    activity.collectListView.removeFooterView(activity.collectFooter);
                }
            }
            activity.collectErrorView.setVisibility(View.INVISIBLE);
            activity.collectRefreshLayout.setVisibility(View.VISIBLE);
            // The adapter may not exist yet, in which case the data is only kept in the activity's
            // list.
            if (activity.collectAdapter != null) {
                activity.collectAdapter.setData(activity.collectBookLists);
            }
        } else if (loadType == 1) {
            activity.createRefreshLayout.setRefreshing(false);
            // Advances by a full page size, the same way as the collect branch.
            activity.createLoadedCount = activity.createLoadedCount + activity.createPageSize;
            if (activity.createTotalCount <= 0) {
                activity.createEmptyView.setVisibility(View.VISIBLE);
            } else {
                activity.createEmptyView.setVisibility(View.GONE);
            }
            activity.createErrorView.setVisibility(View.INVISIBLE);
            activity.createRefreshLayout.setVisibility(View.VISIBLE);
            // The footer shows its loading state while loaded is at most total, and "END" once
            // loaded exceeds total.
            if (activity.createLoadedCount <= activity.createTotalCount) {
                activity.createLoading = true;
                activity.createFooterText.setText(activity.getResources().getString
                        (R.string.dealing_tip));
                activity.createFooterProgress.setVisibility(View.VISIBLE);
            } else {
                activity.createLoading = false;
                activity.createFooterText.setText("END");
                activity.createFooterProgress.setVisibility(View.GONE);
                activity.createFooter.setOnClickListener(null);

                // When the whole total fits in one page, the footer is removed from the list.
                if (activity.createTotalCount <= activity.createPageSize) {
                    activity.createListView.removeFooterView(activity.createFooter);
                }
            }
            if (activity.createAdapter != null) {
                activity.createAdapter.setData(activity.createBookLists);
                // Scrolls back to the top only when the loaded count before this page was 1.
                if (activity.createLoadedCount - activity.createPageSize == 1) {
                    activity.createListView.setSelection(0);
                }
            }
        }
    }
}
