/*
 * Book-list create callback whose success and error methods both do nothing, for calls whose
 * outcome needs no handling.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.BookListManager;
import booklist.ValueResult;

class EmptyCreateCallback
        implements BookListManager.CreateBookListCallback {
    final ActivityBookListCreater creater;

    EmptyCreateCallback(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public void onCreateSuccess(ValueResult<Integer> result) {
    }

    @Override
    public void onCreateError(int code, String msg) {
    }
}
