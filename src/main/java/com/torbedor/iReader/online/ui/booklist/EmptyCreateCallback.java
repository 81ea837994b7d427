package com.torbedor.iReader.online.ui.booklist;

import booklist.BookListManager;
import booklist.ValueResult;

/**
 * Create callback that ignores both success and error results.
 */
class EmptyCreateCallback
        implements BookListManager.CreateBookListCallback {
    final ActivityBookListCreater creater;

    EmptyCreateCallback(ActivityBookListCreater paramActivityBookListCreater) {
        this.creater = paramActivityBookListCreater;
    }

    @Override
    public void onCreateSuccess(ValueResult<Integer> paramValueResult) {
    }

    @Override
    public void onCreateError(int paramInt, String paramString) {
    }
}
