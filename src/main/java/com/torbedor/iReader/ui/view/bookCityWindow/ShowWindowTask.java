/*
 * Runs on the UI thread, posted there by BookListResponseHandler, and passes the parsed book data
 * to the window's showRecommendWindow.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

class ShowWindowTask implements Runnable {

    final BookListResponseHandler handler;
    final BookWindowData data;

    ShowWindowTask(BookListResponseHandler handler, BookWindowData data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        handler.window.showRecommendWindow(data);
    }
}
