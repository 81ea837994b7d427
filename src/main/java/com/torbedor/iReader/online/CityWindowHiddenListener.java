package com.torbedor.iReader.online;

import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowStateListener;

/** Lets go of the store window (key 2) once it was hidden. */
class CityWindowHiddenListener implements CityWindowStateListener {
    final OnlineHelper helper;

    CityWindowHiddenListener(OnlineHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onWindowStateChanged(int type, boolean shown) {
        if (type == 2 && !shown) {
            helper.mCityWindow = null;
            helper.mWindowWebView = null;
        }
    }
}
