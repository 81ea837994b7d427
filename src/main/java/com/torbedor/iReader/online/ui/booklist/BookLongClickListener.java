/*
 * Turns a long press on a book-list row into a delete prompt. It logs an extra event for listType
 * 2 and asks the activity to show the delete dialog with a DeleteCallback. It also records a
 * "press" click event. Returning true consumes the press, so Android does not also fire a normal
 * click.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList.BookListAdapter;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList.BookListViewHolder;

class BookLongClickListener implements View.OnLongClickListener {
    final BookListAdapter adapter;
    final int position;
    final BookListInfo item;

    BookLongClickListener(BookListAdapter adapter, int position, BookListInfo item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {

        BookListViewHolder holder = (BookListViewHolder) view.getTag();

        if (adapter.listType == 2) {
            BEvent.event("bklist_bkDel");
        }

        // DeleteCallback keeps this listener and the row's holder so its later success path can
        // reach the adapter, the activity and the deleted item.
        adapter.activity.showDeleteDialog(adapter.listType,
                holder.item.id, holder.item.name, position,
                new DeleteCallback(this, holder));

        adapter.activity.sendClickEvent("bl",
                item.id, item.name, position, "press");

        return true;
    }
}
