/*
 * Reports a failed add-book request on the thread that runs it. When a callback is set it receives
 * the error code and message; otherwise the activity's selected book ids are cleared.
 */
package com.torbedor.iReader.online.ui.booklist;

class SearchAddErrorRunnable implements Runnable {
    final AddBookCallback adapter;
    final int code;
    final String message;

    SearchAddErrorRunnable(AddBookCallback adapter, int code, String message) {
        this.adapter = adapter;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (adapter.callback != null) {
            adapter.callback.onAddBookError(code, message);
        } else {
            adapter.activity.selectedBookIds.clear();
        }
    }
}
