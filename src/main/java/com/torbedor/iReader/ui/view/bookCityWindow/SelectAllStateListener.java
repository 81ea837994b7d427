package com.torbedor.iReader.ui.view.bookCityWindow;

/** Told whether all of the recommended books are ticked. */
public interface SelectAllStateListener {
    void onSelectAllStateChanged(boolean allSelected);
}
