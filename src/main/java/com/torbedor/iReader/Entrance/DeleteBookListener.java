/*
 * Dialog footer handler that, for action 11, replaces an existing copy of a book with a fresh
 * download. It drops the shelf entry when a real id is given (not -1), cancels any task on the
 * path, deletes the file, its cache and its database row, then calls downloadBook. Other actions
 * do nothing.
 */
package com.torbedor.iReader.Entrance;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.download.BookDownloadManager;

final class DeleteBookListener implements IDefaultFooterListener {

    final long bookId;
    final WeixinIntentHandler.BookDownloadInfo bookInfo;
    DeleteBookListener(long bookId, WeixinIntentHandler.BookDownloadInfo bookInfo) {
        this.bookId = bookId;
        this.bookInfo = bookInfo;
    }

    @Override
    public void onEvent(int action, Object msg) {
        if (action == 11) {
            // remove bookItem from bookshelf
            if (bookId != -1L) {
                if( BookShelfManager.getInstance().containsBook(bookId)){
                    BookShelfManager.getInstance().removeBookById(Long.valueOf(bookId));
                }
            }
            // delete book
            String bookPathName = PATH.getBookDir() + bookInfo.fileName;
            // Cancelling first leaves no task on this path, so downloadBook adds a new task
            // instead of restarting the old one.
            if (BookDownloadManager.getInstance().hasTask(bookPathName)) {
                BookDownloadManager.getInstance().cancelTask(bookPathName);
            }

            FILE.delete(bookPathName);
            FILE.delete(PATH.getBookCachePathNamePostfix(bookPathName));
            DBAdapter.getInstance().deleteBook(bookPathName);

            // download book
            WeixinIntentHandler.downloadBook(bookInfo);
        }
    }
}
