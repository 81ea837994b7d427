/*
 * Receives page-fetch results from BookListManager and posts them to the helper's main-looper
 * handler, where FetchSuccessRunnable or FetchErrorRunnable updates the list.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import com.torbedor.iReader.online.ui.booklist.BookListInfo;

import booklist.BookListManager;
import booklist.PagedResult;

class MyBookListsFetchCallback implements BookListManager.MyBookListsCallback {
    final Add2BookListDialogHelper helper;
    
    MyBookListsFetchCallback(Add2BookListDialogHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public void onFetchMyBookListSuccess(PagedResult<BookListInfo[]> result) {
    	helper.handler.post(new FetchSuccessRunnable(this, result));
    }
    
    @Override
    public void onFetchMyBookListError(int errorCode, String errorMessage) {
    	// The error code and message are not passed on; the UI only shows the reconnect row.
    	helper.handler.post(new FetchErrorRunnable(this));
    }
}
