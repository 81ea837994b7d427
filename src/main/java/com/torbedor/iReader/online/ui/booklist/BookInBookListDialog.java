package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.widget.dialog.helper.Add2BookListDialogHelper;

import booklist.BookListManager;
import booklist.PagedResult;

/**
 * The "add to book list" dialog for some books: the user's own lists (the first page fetched
 * before it shows, more as it scrolls), of which the one picked gets the books.
 */
public class BookInBookListDialog {
    private static final int PAGE_SIZE = 10;

    /** Told which list got the books, or that it failed. */
    public interface OnBookInBookListListener {
        void onSuccess(BookListData info);

        void onFail();
    }

    private final Context context;
    private final boolean showTip;
    private final String bookName;
    private final String[] bookIds;
    private final OnBookInBookListListener listener;

    public BookInBookListDialog(Context context, boolean showTip, String bookName, String[] bookIds,
                                OnBookInBookListListener listener) {
        this.context = context;
        this.showTip = showTip;
        this.bookName = bookName;
        this.bookIds = bookIds;
        this.listener = listener;
    }

    public void show() {
        final Handler main = new Handler(Looper.getMainLooper());
        String bookId = bookIds != null && bookIds.length > 0 ? bookIds[0] : "";
        BookListManager.getInstance().fetchMyBookLists(3, 1, PAGE_SIZE, bookId, new BookListManager.MyBookListsCallback() {
            @Override
            public void onFetchMyBookListSuccess(final PagedResult<BookListInfo[]> result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        showLists(result);
                    }
                });
            }

            @Override
            public void onFetchMyBookListError(int code, String msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        APP.showToast(R.string.tip_net_error);
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }

    private void showLists(PagedResult<BookListInfo[]> result) {
        if (!(context instanceof ActivityBase) || ((ActivityBase) context).isFinishing()) {
            return;
        }
        BookListInfo[] lists = result == null ? null : result.data;
        int shown = lists == null ? 0 : lists.length;
        boolean hasMore = result != null && result.totalRecord > shown;
        Add2BookListDialogHelper helper = new Add2BookListDialogHelper(context, showTip, lists, bookIds, hasMore,
                new BookListCallback() {
                    @Override
                    public void onSuccess(int id) {
                        if (listener != null) {
                            listener.onSuccess(new BookListData(String.valueOf(id)));
                        }
                    }

                    @Override
                    public void onError() {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                });
        ((ActivityBase) context).getAlertDialogController().showDialog(context, helper.getContentView(),
                context.getString(R.string.book_list_add_to_book_list_dialog__title, bookName));
    }
}
