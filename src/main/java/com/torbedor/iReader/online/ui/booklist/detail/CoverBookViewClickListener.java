/*
 * Opens a tapped book from CoverReplenishAdapter and logs a "bookView" event. The event map always
 * holds the list title and "ismine" set to "0", plus the id under "ISBN" or "bid".
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class CoverBookViewClickListener implements View.OnClickListener {
    final CoverReplenishAdapter adapter;
    final CommentItem bookItem;

    CoverBookViewClickListener(CoverReplenishAdapter adapter, CommentItem bookItem) {
        this.adapter = adapter;
        this.bookItem = bookItem;
    }

    @Override
    public void onClick(View v) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("bklist", adapter.title);
        map.put("ismine", "0");
        // The match is case-sensitive on two spellings only. "isbn:" or "ISBN:" anywhere in the id
        // selects the ISBN page; anything else goes to the detail page.
        if (bookItem.bookId.contains("ISBN:") || bookItem.bookId.contains("isbn:")) {
            map.put("ISBN", bookItem.bookId);
            BookListUtil.openIsbnBook0(bookItem.bookId);
        } else {
            map.put("bid", bookItem.bookId);
            BookListUtil.openBookDetailPage0(bookItem.bookId);
        }
        BEvent.event("bookView", map);
    }
}
