/*
 * Handles the delete dialog's footer buttons. Any id other than 1 records a selection event,
 * valued 1 for id 11 and 0 otherwise. Only id 11 deletes the list through the activity with the
 * stored callback and sends a "delete" click event with the list's id, title and position. Id 1
 * does nothing.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList.BookListOperationCallback;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DeleteConfirmListener implements IDefaultFooterListener {
    final ActivityMyBookList activity;
    final int type;
    final String bookListId;
    final BookListOperationCallback callback;
    final String title;
    final int position;

    DeleteConfirmListener(ActivityMyBookList activity, int type, String
            bookListId, BookListOperationCallback callback, String title, int position) {

        this.activity = activity;
        this.type = type;
        this.bookListId = bookListId;
        this.callback = callback;
        this.title = title;
        this.position = position;
    }

    @Override
    public void onEvent(int id, Object object) {
        if (id != 1) {

            boolean success = id == 11;
            BEvent.event("ps_clouds_bk_select", success ? 1 : 0);

            if (success) {
                activity.deleteBookList(type, bookListId, callback);

                activity.sendClickEvent("delete",
                        bookListId, title, position, "");
            }
        }
    }
}
