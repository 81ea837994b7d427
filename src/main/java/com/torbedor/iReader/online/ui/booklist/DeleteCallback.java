/*
 * Receives the outcome of a delete started from a long press. Success is posted to the activity's
 * handler, where DeleteSuccessRunnable updates lists and views. Failure only shows an error toast,
 * raised directly on the thread that reports it.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList.BookListOperationCallback;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList.BookListViewHolder;

class DeleteCallback implements BookListOperationCallback {
    final BookLongClickListener parent;
    final BookListViewHolder holder;

    DeleteCallback(BookLongClickListener parent, BookListViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        parent.adapter.activity.getHandler().post(new DeleteSuccessRunnable(this));
    }

    @Override
    public void onError() {
        APP.showToast(APP.getString(R.string.booklist_delete_error));
    }
}
