package com.torbedor.iReader.ui.view.bookCityWindow;

/** A window of the book store was shown (shown true) or hidden; type is the key it was shown with. */
public interface CityWindowStateListener {
    void onWindowStateChanged(int type, boolean shown);
}
