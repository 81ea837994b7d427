package com.torbedor.iReader.read.ui;

import android.view.SurfaceHolder;

/**
 * Opens the book once the page surface has its size, and lays it out again when the size changes.
 */
class BookViewSizeListener implements BookView.BookViewListener {
    final BookBrowserFragment fragment;

    BookViewSizeListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (fragment.layoutCore != null && fragment.layoutCore.isBookOpened()) {
            fragment.layoutCore.onRefreshPage(true);
        } else if (fragment.layoutCore != null) {
            fragment.refreshBook();
        }
    }

    @Override
    public void onSurfaceDestroyed() {
    }
}
