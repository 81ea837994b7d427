package com.torbedor.iReader.ui.view.bookCityWindow;


/** A window page asked to open a URL. */
public interface UrlListener {
    void onUrl(String url);
}
