/*
 * Toggles the selection of a book in the search results. It resolves an id, name and cover from
 * the clicked item and lets courseActivity.tryReturnBook end the click early. Otherwise it
 * deselects a selected book, or selects a new one while layout.bookCount is under 300. In both
 * cases it logs a bookPlus_search event, swaps the row's add and delete buttons, and moves
 * bookCount by one.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.model.ExternalBook;
import booklist.model.BookSummary;
import booklist.model.BookList;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

/**
 * 书单的添加/取消监听
 */
class BookSearchResultClickListener implements AdapterView.OnItemClickListener {
    final BookListSearchBookFrameLayout layout;

    BookSearchResultClickListener(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks at positions at or beyond the adapter's item count are ignored.
        if (position < layout.resultList.getAdapter().getCount()) {
            View addView = view.findViewById(R.id.book_list__book_item_view__add);
            View deleteView = view.findViewById(R.id.book_list__book_item_view__delete);
            String bookId = "";
            String bookName = "";
            BookSummary summary = (BookSummary) layout.resultList.getAdapter().getItem(position);
            if (summary != null) {
                // The default id is the numeric bookId as text; an ExternalBook replaces it with
                // an ISBN-based id.
                bookId = Integer.toString(summary.bookId);
                String coverUrl = "";

                if (summary instanceof BookList) {
                    // For other BookSummary types, bookName and coverUrl stay empty strings.
                    bookName = summary.title;
                    coverUrl = ((BookList) summary).coverUrl;
                } else if (summary instanceof ExternalBook) {
                    ExternalBook external = (ExternalBook) summary;
                    // For example, isbn 9780000000000 gives the id "ISBN:9780000000000".
                    bookId = "ISBN:" + external.isbn;
                    bookName = external.title;
                    coverUrl = external.picUrl;
                }

                // 检测是不是重复添加书籍
                boolean same = layout.courseActivity.tryReturnBook(bookName, bookId, summary.author, coverUrl);
                // When tryReturnBook reports true, the click ends here, and bookCount and the
                // buttons are not changed.
                if (same) {
                    return;
                }
            } else {
                // A null item ends the click with nothing changed.
                return;
            }

            // 如果已经添加过了，或者还没达到上限
            if (layout.courseActivity.isBookSelected(bookId) || layout.bookCount < 300) {
                // 从搜索框选书
                if (layout.courseActivity.isBookSelected(bookId)) {
                    // 如果在已选择的书中
                    ArrayMap<String, String> params = new ArrayMap<>();
                    // Deselecting is always allowed, even when bookCount is at or over the limit.
                    params.put("tg", "0");// 0：取消选择
                    params.put("page", "1");
                    BEvent.event("bookPlus_search", params);
                    layout.courseActivity.onBookDeselected(bookId);
                    // bookCount mirrors the number of selections so that the 300 limit check stays
                    // accurate.
                    layout.bookCount--;
                    addView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.GONE);
                } else // 如果不在已选择的书中
                {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("tg", "1");// 1：选择
                    params.put("page", "1");
                    BEvent.event("bookPlus_search", params);
                    layout.courseActivity.onBookSelected(bookId);
                    // For example, at bookCount 299 a new book is accepted and the count becomes
                    // 300; the next unselected book then gets the toast below.
                    layout.bookCount++;
                    addView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.VISIBLE);
                }
            } else {
                // Reached only for an unselected book when bookCount is already 300 or more.
                APP.showToast(APP.getString(R.string.booklist_most_add_book_numbers));
            }
        }
    }
}
