package com.torbedor.iReader.online.ui.booklist;

import android.os.Handler;

import com.torbedor.iReader.app.APP;

import booklist.BookListManager;
import booklist.ValueResult;

/**
 * Bridges the manager's create result to the creator screen, posting UI work onto the main looper.
 */
class CreateCallbackImpl
        implements BookListManager.CreateBookListCallback {
    final ActivityBookListCreater creater;
    final ActivityBookListCreater.CreateCallback callback;
    final boolean openBookList;
    final String listName;

    CreateCallbackImpl(ActivityBookListCreater paramActivityBookListCreater,
                       ActivityBookListCreater.CreateCallback paramCreateCallback, boolean paramBoolean, String paramString) {
        this.creater = paramActivityBookListCreater;
        this.callback = paramCreateCallback;
        this.openBookList = paramBoolean;
        this.listName = paramString;
    }

    @Override
    public void onCreateSuccess(ValueResult<Integer> paramValueResult) {
        APP.hideProgressDialog();
        // The success path leaves submitting unchanged; the error path resets it so the user can
        // retry.
        new Handler(this.creater.getMainLooper()).post(new CreateSuccessRunnable(this, paramValueResult));
    }


    @Override
    public void onCreateError(int paramInt, String paramString) {
        this.creater.submitting = false;
        APP.hideProgressDialog();
        new Handler(this.creater.getMainLooper()).post(new CreateErrorRunnable(this, paramInt, paramString));
    }
}
