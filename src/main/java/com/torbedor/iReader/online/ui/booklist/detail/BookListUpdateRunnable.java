/*
 * Runs on the UI thread after a successful update, passing the saved name and description to the
 * editor before clearing its requesting flag.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class BookListUpdateRunnable implements Runnable {
    final BookListUpdateCallback callback;

    BookListUpdateRunnable(BookListUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.editor.onUpdateSuccess(callback.name, callback.description);
        callback.editor.requesting = false;
    }
}
