/*
 * Runnable that appends a batch of items to the fragment's adapter, redraws the list and advances
 * the fragment's page counter.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

class AppendAdapterRunnable implements Runnable {
    final BookListDetailFragment fragment;
    final ArrayList items;

    AppendAdapterRunnable(BookListDetailFragment bookListDetailFragment, ArrayList items) {
        this.fragment = bookListDetailFragment;
        this.items = items;
    }

    @Override
    public void run() {
        // When no adapter exists yet, the batch is dropped and pageIndex stays put, so the same
        // page number is requested again next time.
        if (this.fragment.adapter != null) {
            this.fragment.adapter.addItems(this.items);
            this.fragment.adapter.notifyDataSetChanged();
            BookListDetailFragment bookListDetailFragment = this.fragment;
            bookListDetailFragment.pageIndex = bookListDetailFragment.pageIndex + 1;
        }
    }
}
