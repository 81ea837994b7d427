package com.torbedor.iReader.ui.view.bookCityWindow;


/** The title of a window page changed. */
public interface TitleListener {
    void onTitle(String title);
}
