package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.window.WindowBookListEdit;

/**
 * The server refused a name or description update: its message shows in the open edit window,
 * or as a toast when no window is open.
 */
class BookListErrorRunnable implements Runnable {
    final BookListUpdateCallback callback;
    final int code;
    final WindowBookListEdit window;
    final String message;

    BookListErrorRunnable(BookListUpdateCallback callback, int code, WindowBookListEdit window, String message) {
        this.callback = callback;
        this.code = code;
        this.window = window;
        this.message = message;
    }

    @Override
    public void run() {
        if (window != null) {
            window.showError(message);
        } else {
            APP.showToast(message);
        }
    }
}
