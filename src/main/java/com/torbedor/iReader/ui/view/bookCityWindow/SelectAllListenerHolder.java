package com.torbedor.iReader.ui.view.bookCityWindow;

/** Holds the listener of the recommendation window that is showing; cleared when it goes. */
final class SelectAllListenerHolder {
    private static final SelectAllListenerHolder INSTANCE = new SelectAllListenerHolder();
    private SelectAllStateListener listener;

    static SelectAllListenerHolder getInstance() {
        return INSTANCE;
    }

    void setListener(SelectAllStateListener listener) {
        this.listener = listener;
    }

    SelectAllStateListener getListener() {
        return listener;
    }
}
