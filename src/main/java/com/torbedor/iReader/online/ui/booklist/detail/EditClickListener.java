/*
 * Opens the edit window for its book when the page's activity is an ActivityDetailEdit. With a
 * null activity, or any other activity type, the click does nothing.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class EditClickListener implements View.OnClickListener {
    final BookListInfo outerPage;
    final BookItem2 bookItem;

    EditClickListener(BookListInfo outerPage, BookItem2 bookItem) {
        this.outerPage = outerPage;
        this.bookItem = bookItem;
    }

    @Override
    public void onClick(View v) {
        if (outerPage.activity != null) {
            if (outerPage.activity instanceof ActivityDetailEdit) {
                ((ActivityDetailEdit) outerPage.activity).showBookListEditWindow(bookItem);
            }
        }
    }
}
