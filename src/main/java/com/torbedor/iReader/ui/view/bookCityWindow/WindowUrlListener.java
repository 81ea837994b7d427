package com.torbedor.iReader.ui.view.bookCityWindow;

/** A book city window's page asked to open a URL outside the window. */
public interface WindowUrlListener {
    void onOpenUrl(String url);
}
