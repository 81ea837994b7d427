package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.ui.window.WindowReadProgress;

/**
 * While the engine counts the book's pages, the progress window shows how far it is.
 */
class ProgressPageListener implements JNIDividePageCallback {
    final BookBrowserFragment fragment;
    final WindowReadProgress window;

    ProgressPageListener(BookBrowserFragment fragment, WindowReadProgress window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onStart() {
        window.onChangeDivideStatus(0);
    }

    @Override
    public void onChange(int percent) {
        window.onChangeDivideStatus(percent);
    }

    @Override
    public void onEnd() {
        window.onChangeDivideStatus(100);
    }
}
