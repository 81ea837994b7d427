/*
 * Handles the footer events of the shelf's book-delete dialog. It does nothing for event 1 or a
 * null object; event 11 confirms and object carries a Boolean choice. On confirm, a positive
 * online id first opens that book's online detail page. Then either the fragment clears its
 * missing books, or this one book is deleted along with its search result and, if it becomes
 * empty, its folder, and the shelf returns to normal mode.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.search.SearchBookManager;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * IDefaultFooterListener 窗口事件监听器。
 */
class BookDeleteDialogListener implements IDefaultFooterListener {

    final BookShelfFragment fragment;
    final int onlineBookId;
    final String bookId;

    BookDeleteDialogListener(BookShelfFragment fragment,
                             int onlineBookId,
                             String bookId) {
        this.fragment = fragment;
        this.onlineBookId = onlineBookId;
        this.bookId = bookId;
    }

    @Override
    public void onEvent(int which, Object object) {
        // Both cases end without action; any other event is handled only when it is 11, and object
        // must then be a Boolean or the cast fails.
        if (which == 1 || object == null) {
            return;
        }

        boolean isPositive =
                (which == 11),
                isDeleteNegative = (Boolean) object;
        if (isPositive) {
            // The detail page opens before either delete branch, whichever branch follows.
            if (onlineBookId > 0) {
                // 在线书
                String url = URL.URL_BOOK_ONLINE_DETAIL + onlineBookId;
                PageRouter.openUrl(fragment.getActivity(), url, null);
            }
            if (isDeleteNegative) {
                fragment.clearMissingBooks();
            } else {
                // The folder tag is read before deleteBook runs, so the folder can still be
                // checked once the book is gone.
                String bookTag = DBAdapter.getInstance().queryBookListClassById(bookId);
                DBAdapter.getInstance().deleteBook(bookId);
                SearchBookManager.getInstance().removeResult(bookId);
                if(!TextUtils.isEmpty(bookTag)){//内容为空，则不删除
                    DBAdapter.getInstance().deleteFolderIfIsEmpty(bookTag);
                }
                // Leaves the shelf's current mode only on the single-book path; the missing-books
                // path keeps the mode as it is.
                fragment.setShelfMode(BookShelfFragment.ShelfMode.Normal, null, null);
            }
        }

    }
}
