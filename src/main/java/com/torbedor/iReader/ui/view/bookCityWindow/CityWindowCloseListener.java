package com.torbedor.iReader.ui.view.bookCityWindow;

/** The close button of a store window, or the mask around it, was tapped. */
public interface CityWindowCloseListener {
    void onCloseClick(CommonWindow window);
}
