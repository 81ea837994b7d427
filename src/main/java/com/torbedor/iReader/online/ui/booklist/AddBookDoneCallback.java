/*
 * Handles the result of adding books to a book list. On success it refreshes the activity's list;
 * on error it toasts the server message and removes the load-more footer. Either way it then opens
 * the book list named by the activity's bookListId.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.Entrance.BookListNav;
import com.torbedor.iReader.app.APP;

/**
 * 添加书籍至服务器
 */
class AddBookDoneCallback implements booklist.BookListManager.AddBooksCallback {
    final ActivityBookListAddBook activity;

    AddBookDoneCallback(ActivityBookListAddBook activity) {
        this.activity = activity;
    }

    @Override
    public void onAddBookSuccess() {
        activity.refreshList();
        // bookListId is turned into a String by concatenating it with an empty string.
        BookListNav.openBookList(activity, activity.bookListId + "");
    }

    @Override
    public void onAddBookError(int code, String message) {
        APP.showToast(message);
        activity.removeLoadMoreFooter();
        BookListNav.openBookList(activity, activity.bookListId + "");
    }
}
