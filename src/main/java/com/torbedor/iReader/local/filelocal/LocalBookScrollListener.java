/*
 * Hides the fragment's soft keyboard as soon as the list starts scrolling or flinging, that is on
 * any state other than idle. Scroll position callbacks are ignored.
 */
package com.torbedor.iReader.local.filelocal;

import android.widget.AbsListView;

class LocalBookScrollListener implements AbsListView.OnScrollListener
{
    final LocalBookFragment fragment;

    LocalBookScrollListener(LocalBookFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Returning to idle does nothing, so the keyboard is not reopened after scrolling stops.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            fragment.hideSoftKeyboard();
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
}
