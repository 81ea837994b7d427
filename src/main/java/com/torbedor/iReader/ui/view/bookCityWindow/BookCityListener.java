package com.torbedor.iReader.ui.view.bookCityWindow;

/** The book city window over the reader was shown or closed. */
public interface BookCityListener {
    void onBookCityShown();

    void onBookCityClosed();
}
