package com.torbedor.iReader.ui.view.bookCityWindow;


/** Told when a book city window is shown or hidden. */
public interface WindowVisibilityCallback {
    void onShow();

    void onHide();
}
