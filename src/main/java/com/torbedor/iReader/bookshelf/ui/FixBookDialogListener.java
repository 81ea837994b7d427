/*
 * Handles the footer of a repair prompt for a book: event 11 tries to repair it by deleting its
 * files and downloading chapter 1 again, and any other event opens the book in the mode the caller
 * chose. The download is wired to DownloadCancelListener and DownloadProgressListener, which share
 * the same BlockChapDownload so the dialog can cancel it.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import app.download.BlockChapDownload;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment.BookOpenMode;
import app.book.BookInfo2;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * 修复书籍对话框监听器
 */
class FixBookDialogListener implements IDefaultFooterListener {

    final BookShelfFragment fragment;
    final BookInfo2 item;
    final View view;
    final BookOpenMode type;

    FixBookDialogListener(BookShelfFragment fragment, BookInfo2 item, View view, BookOpenMode type) {
        this.fragment = fragment;
        this.item = item;
        this.view = view;
        this.type = type;
    }

    @Override
    public void onEvent(int event, Object obj) {
        if (event == 11) {
            // When Device.d() returns -1 nothing is deleted; only a toast is shown.
            if (Device.d() == -1) {
                APP.showToast(R.string.tips_cannot_fix_net_invalid);
            } else {
                // 删除缓存和书籍文件后重新下载第一章
                FILE.delete(PATH.getBookCachePathNamePostfix(item.uuid));
                FILE.delete(item.uuid);
                // The book row is read after the deletes, so a missing row or an mBookID of 0 or
                // less still leaves the files deleted and shows the cannot-fix toast.
                BookItem bookItem = DBAdapter.getInstance().queryBook(item.uuid);
                if (bookItem != null && bookItem.mBookID > 0) {
                    String savePath = PATH.getChapPathName(bookItem.mBookID, 1);
                    String url = Util.getBookChapTmpDownloadURL(bookItem.mBookID, 1);
                    url = URL.appendURLParam(url);
                    // The save path, the URL and the task all use chapter 1, along with the same
                    // uuid and book id.
                    BlockChapDownload task = new BlockChapDownload(url, item.uuid, savePath, bookItem.mBookID, 1);
                    DownloadCancelListener cancelListener = new DownloadCancelListener(this, task);
                    task.setCallback(new DownloadProgressListener(this, cancelListener, task));
                    task.start();
                } else {
                    APP.showToast(R.string.tips_cannot_fix);
                }
            }
        } else {
            fragment.openBookByMode(item, view, type);
        }
    }
}
