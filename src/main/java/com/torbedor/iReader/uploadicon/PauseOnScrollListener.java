package com.torbedor.iReader.uploadicon;

import android.widget.AbsListView;

/**
 * Keeps where the album list was scrolled to, so coming back from an album shows the same place.
 */
class PauseOnScrollListener implements AbsListView.OnScrollListener {
    final ActivityUploadIcon activity;

    PauseOnScrollListener(ActivityUploadIcon activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && AlbumClickListener.displayMode == 0) {
            JsBridgeConfig.position = view.getFirstVisiblePosition();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
