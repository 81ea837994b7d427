/*
 * Adapts the book list manager's add-books callback for ActivityBookListAddBook. Each result first
 * hides the global progress dialog, then posts a runnable to the activity's main looper so the UI
 * work runs on the main thread. The runnables receive this object, so they can reach both the
 * activity and the wrapped callback.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.os.Handler;

import com.torbedor.iReader.app.APP;

import booklist.BookListManager;

class AddBookCallback implements BookListManager.AddBooksCallback {
    final ActivityBookListAddBook activity;
    final BookListManager.AddBooksCallback callback;

    AddBookCallback(ActivityBookListAddBook activity, BookListManager.AddBooksCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAddBookSuccess() {
        APP.hideProgressDialog();
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new AddBookSuccessRunnable(this));
    }

    @Override
    public void onAddBookError(final int code, final String err) {
        APP.hideProgressDialog();
        Handler handler = new Handler(activity.getMainLooper());
        // The error code and message pass unchanged to the posted runnable.
        handler.post(new SearchAddErrorRunnable(this, code, err));
    }
}
