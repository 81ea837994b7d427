/*
 * Handles a tap on a comment row's like button. It logs a "bookUP" event, then sends a like
 * request for the row's comment under the adapter's title. It passes itself, holding the adapter,
 * item and row holder, to LikeResultListener.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class LikeClickListener implements View.OnClickListener {
    final CoverReplenishAdapter adapter;
    final CommentItem bookItem;
    final CoverReplenishAdapter.CoverViewHolder holder;

    LikeClickListener(CoverReplenishAdapter adapter, CommentItem bookItem, CoverReplenishAdapter.CoverViewHolder holder) {
        this.adapter = adapter;
        this.bookItem = bookItem;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BEvent.event("bookUP");
        BookListApi api = new BookListApi();
        api.likeReplenish2(adapter.title, bookItem.commentId, new LikeResultListener(this));
    }
}
