package com.torbedor.iReader.ui.view.bookCityWindow;


/** A link was tapped in a window page. */
public interface LinkListener {
    void onLink(String url);
}
