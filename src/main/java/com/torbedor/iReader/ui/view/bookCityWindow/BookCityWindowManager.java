package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * Holds the screen-side callbacks of the book city windows, so a window can reach the screen
 * that shows it without holding it. Screens clear them (set null) when they go.
 */
public final class BookCityWindowManager {
    private static final BookCityWindowManager INSTANCE = new BookCityWindowManager();

    private WindowCallback windowCallback;
    private WindowStateListener windowStateListener;

    private BookCityWindowManager() {
    }

    public static BookCityWindowManager getInstance() {
        return INSTANCE;
    }

    public void setWindowCallback(WindowCallback callback) {
        windowCallback = callback;
    }

    public WindowCallback getWindowCallback() {
        return windowCallback;
    }

    public void setWindowStateListener(WindowStateListener listener) {
        windowStateListener = listener;
    }

    public void notifyOpenUrl(String url) {
        if (windowCallback != null) {
            windowCallback.onOpenUrl(url);
        }
    }

    public void notifyWindowState(int type, boolean shown) {
        if (windowStateListener != null) {
            windowStateListener.onWindowStateChanged(type, shown);
        }
        if (!shown && windowCallback != null) {
            windowCallback.onWindowClosed(type);
        }
    }
}
