package com.torbedor.iReader.read.ui;

import android.view.View;

/**
 * The failed footer of the idea list: a tap shows loading again.
 */
class FooterRetryListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final BookBrowserFragment.IdeaLoadListener listener;
    final View footer;

    FooterRetryListener(BookBrowserFragment fragment, BookBrowserFragment.IdeaLoadListener listener, View footer) {
        this.fragment = fragment;
        this.listener = listener;
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onLoadStarted();
        }
    }
}
