package com.torbedor.iReader.ui.view.bookCityWindow;

/** The page under the store's windows came back (resumed) or went away. */
public interface CityWindowPageListener {
    void onPageStateChanged(boolean resumed);
}
