/*
 * Hides the search keyboard as soon as the list starts moving, whether dragged by touch or flung;
 * the idle state and onScroll updates are ignored.
 */
package com.torbedor.iReader.cloud3.ui;

import android.widget.AbsListView;

class ScrollSearchListener implements AbsListView.OnScrollListener {
    final CloudFragment fragment;
    ScrollSearchListener(CloudFragment f) { this.fragment = f; }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                fragment.hideSearchKeyboard();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
