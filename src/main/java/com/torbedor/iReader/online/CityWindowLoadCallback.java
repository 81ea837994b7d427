package com.torbedor.iReader.online;

import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.WebViewPageListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;

/** A store window whose page failed to load is hidden. */
class CityWindowLoadCallback implements WebViewPageListener {
    final OnlineHelper helper;

    CityWindowLoadCallback(OnlineHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPageEvent(WindowWebView view, int event, String data) {
        if (event == CommonWindowManager.EVENT_PAGE_ERROR && helper.mCityWindow != null) {
            CityWindowManager.getInstance().hideWindow(2, helper.mCityWindow);
        }
    }
}
