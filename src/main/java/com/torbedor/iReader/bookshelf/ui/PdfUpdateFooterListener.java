/*
 * Footer listener for the update prompt that BookClickListener shows before opening a book: event
 * 11 starts the PDF plugin, event 1 does nothing, and any other event opens the book as the tap
 * would have.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.view.View;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment.BookOpenMode;
import app.book.BookInfo2;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * PDF更新底部监听器
 */
class PdfUpdateFooterListener implements IDefaultFooterListener {

    final BookClickListener owner;
    final BookInfo2 item;
    final View view;

    PdfUpdateFooterListener(BookClickListener owner, BookInfo2 item, View view) {
        this.owner = owner;
        this.item = item;
        this.view = view;
    }

    @Override
    public void onEvent(int event, Object obj) {
        if (event == 11) {
            Plugin.startPluginPDF(APP.getCurrActivity());
        } else if (event != 1) {
            // The mode rule matches BookClickListener, so declining the update opens the book the
            // same way, with the tapped view.
            BookOpenMode mode = ShelfItemType.isNoAnimType(item.bookType) ? BookOpenMode.NONE : BookOpenMode.Animation;
            owner.fragment.openBook(item, view, mode);
        }
    }
}
