/*
 * Footer listener for a dialog about a book: event 11 starts the PDF plugin from the current
 * activity, event 1 does nothing, and any other event opens the book with no view and no
 * animation.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment.BookOpenMode;
import app.book.BookInfo2;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * PDF操作底部监听器
 */
class PdfFooterListener implements IDefaultFooterListener {

    final BookShelfFragment fragment;
    final BookInfo2 item;

    PdfFooterListener(BookShelfFragment fragment, BookInfo2 item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onEvent(int event, Object obj) {
        if (event == 11) {
            Plugin.startPluginPDF(APP.getCurrActivity());
        } else if (event != 1) {
            fragment.openBook(item, null, BookOpenMode.NONE);
        }
    }
}
