package com.torbedor.iReader.read.ui;

import android.view.SurfaceHolder;

/**
 * Lays the open book out again when the page surface changes size.
 */
class BookSelectionManager implements BookView.BookViewListener {
    final BookBrowserFragment fragment;

    BookSelectionManager(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (fragment.layoutCore != null && fragment.layoutCore.isBookOpened()) {
            fragment.layoutCore.onRefreshPage(true);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
    }
}
