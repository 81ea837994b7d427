package com.torbedor.iReader.ui.view.bookCityWindow;


/** Told when the bookshelf's recommendation window has gone. */
public interface BookCityWindowListener {
    void onBookCityClosed();
}
