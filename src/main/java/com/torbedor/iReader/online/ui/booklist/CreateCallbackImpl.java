/*
 * Adapts BookListManager's create callback to the creator screen. Both outcomes hide the progress
 * dialog and then post a runnable to the creator's main looper, so all UI work and calls to the
 * screen's CreateCallback run on the main thread.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.os.Handler;

import com.torbedor.iReader.app.APP;

import booklist.BookListManager;
import booklist.ValueResult;

class CreateCallbackImpl
        implements BookListManager.CreateBookListCallback {
    final ActivityBookListCreater creater;
    final ActivityBookListCreater.CreateCallback callback;
    /**
     * openBookList and listName are only read by CreateSuccessRunnable to choose and fill the next
     * screen.
     */
    final boolean openBookList;
    final String listName;

    CreateCallbackImpl(ActivityBookListCreater creater,
                       ActivityBookListCreater.CreateCallback callback, boolean openBookList, String listName) {
        this.creater = creater;
        this.callback = callback;
        this.openBookList = openBookList;
        this.listName = listName;
    }

    @Override
    public void onCreateSuccess(ValueResult<Integer> result) {
        APP.hideProgressDialog();
        // Posting through the main looper keeps the toast and navigation on the UI thread,
        // whatever thread the manager calls back on.
        new Handler(this.creater.getMainLooper()).post(new CreateSuccessRunnable(this, result));
    }


    @Override
    public void onCreateError(int code, String msg) {
        // Clearing submitting on error allows the user to submit again.
        this.creater.submitting = false;
        APP.hideProgressDialog();
        new Handler(this.creater.getMainLooper()).post(new CreateErrorRunnable(this, code, msg));
    }
}
