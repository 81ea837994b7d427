package com.torbedor.iReader.ui.view.bookCityWindow;

/** Loading of a book city window's page: started, then finished with or without success. */
public interface WindowLoadListener {
    void onLoadStart(String url);

    void onLoadFinish(String url, boolean success);
}
