/*
 * Checkbox click handler for a cloud book row in selection mode; it only toggles the book's
 * selection in the adapter.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.cloud3.vo.LocalBook;

class BookActionClickListener implements android.view.View.OnClickListener {
    final CloudShelfAdapter adapter;
    final LocalBook book;

    BookActionClickListener(CloudShelfAdapter adapter, LocalBook book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleSelection(book);
    }
}
