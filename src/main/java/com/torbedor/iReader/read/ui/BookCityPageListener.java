package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.WebViewPageListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;

/**
 * The store window's page keeps its address for the window.
 */
class BookCityPageListener implements WebViewPageListener {
    final BookBrowserFragment fragment;

    BookCityPageListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageEvent(WindowWebView view, int event, String data) {
        if (data != null && data.startsWith("http")) {
            fragment.mPendingUrl = data;
        }
    }
}
