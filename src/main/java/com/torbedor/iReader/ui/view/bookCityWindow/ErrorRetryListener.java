package com.torbedor.iReader.ui.view.bookCityWindow;

/** Holds the listener of the recommendation window that is showing; cleared when it goes. */
final class ErrorRetryListener {
    private static final ErrorRetryListener INSTANCE = new ErrorRetryListener();
    private SelectAllStateListener listener;

    static ErrorRetryListener getInstance() {
        return INSTANCE;
    }

    void setListener(SelectAllStateListener listener) {
        this.listener = listener;
    }

    SelectAllStateListener getListener() {
        return listener;
    }
}
