/*
 * Handles taps on a search-result row in ActivityBookListAddBook by toggling whether that cloud
 * book is picked for the book list. The tapped item comes from the activity's adapter. The
 * activity is first offered the book through tryReturnBook, and the toggle runs only when that
 * call returns false. A toggle updates the activity's selection and its shared bookCount, swaps
 * the row's add and delete views, and logs a "bookPlus_search" event. A new pick past the 300-book
 * limit shows a toast instead.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.CloudBook;

class BookAddItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityBookListAddBook activity;

    BookAddItemClickListener(ActivityBookListAddBook activityBookListAddBook) {
        this.activity = activityBookListAddBook;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item makes the tap do nothing, because the outer test requires a non-null book.
        CloudBook cloudBook = (CloudBook) this.activity.adapter.getItem(position);
        if (cloudBook != null && !this.activity.tryReturnBook(cloudBook.bookName, cloudBook.bookId, cloudBook.author, "")) {
            // at most 300 books can be added to a book list
            if (cloudBook == null || this.activity.isBookSelected(cloudBook.bookId) || this.activity.bookCount < 300) {
                View addView = view.findViewById(R.id.book_list__clound_book_item_view__add);
                View deleteView = view.findViewById(R.id.book_list__clound_book_item_view__delete);
                if (cloudBook != null) {
                    // An already-picked book is removed. Its event carries tg 0, the count drops
                    // by one, and the add button shows again.
                    if (this.activity.isBookSelected(cloudBook.bookId)) {
                        ArrayMap<String, String> arrayMap = new ArrayMap<>();
                        arrayMap.put("tg", "0");
                        arrayMap.put("page", "2");
                        BEvent.event("bookPlus_search", arrayMap);
                        this.activity.onBookDeselected(cloudBook.bookId);
                        ActivityBookListAddBook activityBookListAddBook = this.activity;
                        // The limit test above reads this counter, so it has to move with every
                        // selection change made here.
                        activityBookListAddBook.bookCount--;
                        addView.setVisibility(View.VISIBLE);
                        deleteView.setVisibility(View.GONE);
                    } else {
                        // A new pick logs tg 1 and raises the count by one, and the row then shows
                        // the delete button.
                        ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
                        arrayMap2.put("tg", "1");
                        arrayMap2.put("page", "2");
                        BEvent.event("bookPlus_search", arrayMap2);
                        this.activity.onBookSelected(cloudBook.bookId);
                        ActivityBookListAddBook activityBookListAddBook2 = this.activity;
                        activityBookListAddBook2.bookCount++;
                        addView.setVisibility(View.GONE);
                        deleteView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                APP.showToast(APP.getString(R.string.booklist_most_add_book_numbers));
            }
        }
    }
}
