package com.torbedor.iReader.ui.view.bookCityWindow;

/** What a book city window asks of the screen that shows it. */
public interface WindowCallback {
    /** The window wants to open a URL in the screen's own web view. */
    void onOpenUrl(String url);

    /** The window closed. */
    void onWindowClosed(int type);
}
