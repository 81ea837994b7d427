package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.ui.window.WindowReadProgress;

/**
 * After a jump the progress window shows the new place.
 */
class ProgressNavListener implements JNINavigationCallback {
    final BookBrowserFragment fragment;
    final WindowReadProgress window;

    ProgressNavListener(BookBrowserFragment fragment, WindowReadProgress window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onNavigationSuccess() {
        window.onChangeDivideStatus(100);
    }
}
