package com.torbedor.iReader.online;

import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowCloseListener;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;

/** The store window's close button (or mask, or back) hides it. */
class CityWindowCloseClickListener implements CityWindowCloseListener {
    final OnlineHelper helper;

    CityWindowCloseClickListener(OnlineHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCloseClick(CommonWindow window) {
        CityWindowManager.getInstance().hideWindow(2, window);
    }
}
