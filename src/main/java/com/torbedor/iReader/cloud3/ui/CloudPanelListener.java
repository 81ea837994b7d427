/*
 * Mirrors CloudBaseAdapter selection events into the fragment: count and limit are stored before
 * updateToolbarState runs, so the toolbar reads the new values. Any empty-state change leaves edit
 * mode first and then shows the current page's empty state if the list became empty.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

class CloudPanelListener implements CloudBaseAdapter.SelectionListener {
    final CloudFragment fragment;
    CloudPanelListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onSelectionCountChanged(int count, int limit) {
        fragment.selectedCount = count;
        fragment.selectLimit = limit;
        fragment.updateToolbarState();
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        fragment.exitEditMode(fragment.getCurrentAdapter());
        if (isEmpty)
            fragment.showPageState(fragment.getCurrentPage(), fragment.getCurrentPageView(), true, isEmpty);
    }

    @Override
    public void onItemTapped(View v) {
        fragment.hideSearchKeyboard();
    }
}
