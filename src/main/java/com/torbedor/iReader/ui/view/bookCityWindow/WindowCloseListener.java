package com.torbedor.iReader.ui.view.bookCityWindow;


/** Told when a book city window closes. */
public interface WindowCloseListener {
    void onClose();
}
