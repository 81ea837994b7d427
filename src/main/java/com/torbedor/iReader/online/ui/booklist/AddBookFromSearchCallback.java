/*
 * Handles the result of adding searched books. On success it lets the activity set its result code
 * according to fromSearch, marks finishRequested and closes the activity. On failure it only
 * toasts the message and leaves the activity open.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.app.APP;

/**
 * 添加搜索的书籍至服务器
 */
class AddBookFromSearchCallback implements booklist.BookListManager.AddBooksCallback {
    final ActivityBookListAddBook activity;
    final boolean fromSearch;

    AddBookFromSearchCallback(ActivityBookListAddBook activity, boolean fromSearch) {
        this.activity = activity;
        this.fromSearch = fromSearch;
    }

    @Override
    public void onAddBookSuccess() {
        activity.applyResultCode(fromSearch);
        activity.finishRequested = true;
        activity.finish();
    }

    @Override
    public void onAddBookError(int code, String message) {
        APP.showToast(message);
    }
}
