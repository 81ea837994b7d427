/*
 * Hides the fragment's soft keyboard as soon as its list starts moving; position updates during
 * the scroll itself are ignored.
 */
package com.torbedor.iReader.local.filelocal;

import android.widget.AbsListView;

class ListScrollListener2 implements AbsListView.OnScrollListener {
    final LocalBookFragment fragment;

    ListScrollListener2(LocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle means the scroll has ended, so only the moving states hide the keyboard.
        if (scrollState != SCROLL_STATE_IDLE) {
            fragment.hideSoftKeyboard();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
