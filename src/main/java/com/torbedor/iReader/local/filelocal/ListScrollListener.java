/*
 * Hides the soft keyboard as soon as the attached list starts a touch or fling scroll. Scroll
 * positions themselves are ignored.
 */
package com.torbedor.iReader.local.filelocal;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final LocalBookFragment fragment;

    ListScrollListener( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onScrollStateChanged( AbsListView abslistview, int i ) {
        // Any fling or touch scroll counts.
        if( i != SCROLL_STATE_IDLE )
            fragment.hideSoftKeyboard();
    }

    @Override
    public void onScroll( AbsListView abslistview, int i, int j, int k ) {
    }
}
