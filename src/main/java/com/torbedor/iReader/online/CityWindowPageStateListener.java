package com.torbedor.iReader.online;

import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowPageListener;

/** The store window's page pauses and resumes with the page under it. */
class CityWindowPageStateListener implements CityWindowPageListener {
    final OnlineHelper helper;

    CityWindowPageStateListener(OnlineHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPageStateChanged(boolean resumed) {
        if (helper.mWindowWebView != null) {
            if (resumed) {
                helper.mWindowWebView.onResume();
            } else {
                helper.mWindowWebView.onPause();
            }
        }
    }
}
