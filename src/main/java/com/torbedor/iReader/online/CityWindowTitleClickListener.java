package com.torbedor.iReader.online;

import android.view.View;

import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;

/** A tap on the store window's title bar scrolls its page back to the top. */
class CityWindowTitleClickListener implements com.torbedor.iReader.ui.view.bookCityWindow.CityWindowClickListener {
    final OnlineHelper helper;

    CityWindowTitleClickListener(OnlineHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onWindowClick(CommonWindow window, View view) {
        if (helper.mWindowWebView != null) {
            helper.mWindowWebView.scrollTo(0, 0);
        }
    }
}
