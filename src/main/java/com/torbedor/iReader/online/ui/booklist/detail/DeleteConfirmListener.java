/*
 * Footer listener for the removal confirmation dialog. Only event 11 starts removal of the stored
 * book, at its stored position, through the page; any other event does nothing.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DeleteConfirmListener implements IDefaultFooterListener {
    final BookListInfo outerPage;
    final BookItem2 bookItem;
    final int position;

    DeleteConfirmListener(BookListInfo outerPage, BookItem2 bookItem, int position) {
        this.outerPage = outerPage;
        this.bookItem = bookItem;
        this.position = position;
    }

    @Override
    public void onEvent(int what, Object arg1) {
        if (what == 11) {
            outerPage.removeFromBookList(bookItem, position);
        }
    }
}
