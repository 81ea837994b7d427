/*
 * Routes a tap on a shelf cell. In the two edit modes the tap goes to the fragment's edit
 * handling. Otherwise it opens a folder, opens a book, or first asks about an update, after guards
 * that drop the tap while a panel is shown or when Util.inQuickClick is true. A non-zero position
 * passes the cell's first book to onBookLongPress.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment.BookOpenMode;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment.ShelfMode;
import app.book.BookInfo2;
import config.DataSyncManager;
import com.torbedor.iReader.tools.Util;

/**
 * 书籍点击监听器
 */
class BookClickListener implements ItemClickListener {

    final BookShelfFragment fragment;

    BookClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null view is ignored; any other view must be a BookImageView or the cast throws.
        if (view == null) return;
        BookImageView bookView = (BookImageView) view;

        if (fragment.shelfMode == ShelfMode.Edit_Normal || fragment.shelfMode == ShelfMode.Eidt_Drag) {
            fragment.onBookEditClick(position, bookView);
        } else {
            // Neither guard runs in the edit branch, so edit taps are never dropped by the
            // quick-click check.
            if (fragment.isAnyPanelShown()) return;
            if (Util.inQuickClick()) return;
            if (position == 0) {
                if(bookView.isMultiBook){
                    fragment.openFolderFromBook(bookView);
                }else {
                    BookInfo2 item = bookView.getBook(0);
                    // A net-book placeholder ends the tap here, and nothing is opened.
                    if (fragment.isNetBook(item)) {
                        return;
                    }
                    // currentBook is cleared even when checkBookAvailable then rejects the item.
                    fragment.currentBook = null;
                    if (fragment.checkBookAvailable(item)) {
                        // PDF 书籍在插件有更新时先询问是否更新
                        if (item != null && item.bookType == 12 && DataSyncManager.getInstance().isPdfUpdate()) {
                            String message = APP.getString(R.string.tip_confirm_update_pdf);
                            APP.showDialog(APP.getString(R.string.update_tip), message, R.array.alert_btn_d, new PdfUpdateFooterListener(this, item, view), null);
                        } else if (item != null) {
                            // Book types for which ShelfItemType.isNoAnimType is true open with
                            // BookOpenMode.NONE; all others open with BookOpenMode.Animation.
                            BookOpenMode mode = ShelfItemType.isNoAnimType(item.bookType) ? BookOpenMode.NONE : BookOpenMode.Animation;
                            fragment.openBook(item, view, mode);
                        }
                    }
                }
            } else {
                BookInfo2 item = bookView.getBook(0);
                fragment.onBookLongPress(item);
            }
        }
    }
}
