package com.torbedor.iReader.ui.view.bookCityWindow;


/** Events of a WindowWebView page: CommonWindowManager.EVENT_TITLE_CHANGED, EVENT_PAGE_FINISHED, EVENT_PAGE_ERROR. */
public interface WebViewPageListener {
    void onPageEvent(WindowWebView view, int event, String data);
}
