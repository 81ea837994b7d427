/*
 * Opens a tapped book from BookReplenishAdapter, choosing the ISBN page or the detail page by the
 * form of the id. It logs a "bookView" event with the list title, "ismine" set to "0", and the id.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class BookViewClickListener implements View.OnClickListener {
    final BookReplenishAdapter adapter;
    final AdditionBook bookItem;

    BookViewClickListener(BookReplenishAdapter adapter, AdditionBook bookItem) {
        this.adapter = adapter;
        this.bookItem = bookItem;
    }

    @Override
    public void onClick(View v) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("bklist", adapter.title);
        map.put("ismine", "0");
        // Only the exact spellings "ISBN:" and "isbn:" match, anywhere in the id, so an id
        // containing "Isbn:" opens the detail page. The logged key follows the branch: "ISBN" or
        // "bid".
        if (bookItem.bookId.contains("ISBN:") || bookItem.bookId.contains("isbn:")) {
            BookListUtil.openIsbnBook0(bookItem.bookId);
            map.put("ISBN", bookItem.bookId);
        } else {
            BookListUtil.openBookDetailPage0(bookItem.bookId);
            map.put("bid", bookItem.bookId);
        }
        BEvent.event("bookView", map);
    }
}
