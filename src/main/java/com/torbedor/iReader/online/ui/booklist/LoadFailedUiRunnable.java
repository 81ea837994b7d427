package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

/**
 * Restores the UI on the main thread after a list page fails to load.
 */
class LoadFailedUiRunnable implements Runnable {
    final LoadListCallback listener;

    LoadFailedUiRunnable(LoadListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Type 2 updates the collect views and type 1 updates the create views.
        if (listener.loadType == 2) {
            listener.activity.collectRefreshLayout.setRefreshing(false);

            listener.activity.collectFooter.setEnabled(true);
            listener.activity.collectLoading = false;
            listener.activity.collectFooterProgress.setVisibility(View.GONE);
            listener.activity.collectFooterText.setText(listener.activity.getResources().getString
                    (R.string.cloud_note_error));
            // With no items loaded, the error view replaces the list. With items already shown,
            // the list stays visible and only the footer reports the error.
            if (listener.activity.collectBookLists.size() == 0) {
                listener.activity.collectErrorView.setVisibility(View.VISIBLE);
                listener.activity.collectRefreshLayout.setVisibility(View.INVISIBLE);
            } else {
                listener.activity.collectErrorView.setVisibility(View.INVISIBLE);
                listener.activity.collectRefreshLayout.setVisibility(View.VISIBLE);
            }
            // The empty view is hidden in both cases, so a failed load never shows as "no book
            // lists".
            listener.activity.collectEmptyView.setVisibility(View.INVISIBLE);
        } else if (listener.loadType == 1) {
            listener.activity.createRefreshLayout.setRefreshing(false);

            listener.activity.createFooter.setEnabled(true);
            listener.activity.createLoading = false;
            listener.activity.createFooterProgress.setVisibility(View.GONE);
            listener.activity.createFooterText.setText(listener.activity.getResources().getString
                    (R.string.cloud_note_error));
            // With no items loaded, the error view replaces the list. Otherwise the list stays
            // visible.
            if (listener.activity.createBookLists.size() == 0) {
                listener.activity.createErrorView.setVisibility(View.VISIBLE);
                listener.activity.createRefreshLayout.setVisibility(View.INVISIBLE);
            } else {
                listener.activity.createErrorView.setVisibility(View.INVISIBLE);
                listener.activity.createRefreshLayout.setVisibility(View.VISIBLE);
            }
            // The empty view is hidden so that a failed load is not shown as "no book lists".
            listener.activity.createEmptyView.setVisibility(View.INVISIBLE);
        }

    }
}
