/*
 * Opens a book list when its row is tapped. For listType 2, lists whose isPublic is "private" or
 * whose count is zero are refused with a toast. Otherwise the tapped position is stored on the
 * activity, the navigator opens the list for a result, and a "click" event goes out with the bound
 * item's id, name and position.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.BookListNav;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList.BookListAdapter;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList.BookListViewHolder;

class BookItemClickListener implements View.OnClickListener {
    final BookListAdapter adapter;
    final int position;
    final BookListInfo item;

    BookItemClickListener(BookListAdapter adapter, int position, BookListInfo item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The row's view holder is kept as the view tag; its item decides the checks and the id
        // that is opened, while the fields captured at construction feed the event.
        BookListViewHolder holder = (BookListViewHolder) view.getTag();
        if (adapter.listType == 2) {
            if ("private".equals(holder.item.isPublic)) {
                APP.showToast(R.string.booklist_private_toast);
                return;
            }
            if (holder.item.count == 0) {
                APP.showToast(R.string.booklist_delete_all_toast);
                return;
            }
        }
        // selectedPosition is set before navigating so it is on the activity when the result
        // returns; an exception from opening is swallowed and the click event is still sent.
        try {
            adapter.activity.selectedPosition = position;
            BookListNav.openBookListForResult(adapter.activity, holder.item.id);
        } catch (Exception e) {
        }
        adapter.activity.sendClickEvent("bl",
                item.id, item.name, position, "click");
    }
}
