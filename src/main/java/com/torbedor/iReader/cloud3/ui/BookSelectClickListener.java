/*
 * Row tap handler in selection mode. It toggles the book's selection in the adapter, then syncs
 * the row's checkbox from book.mSelect, because a tap on the row does not change the checkbox.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.cloud3.vo.LocalBook;

class BookSelectClickListener implements android.view.View.OnClickListener {
    final CloudShelfAdapter adapter;
    final LocalBook book;
    final CloudBaseAdapter.ViewHolder holder;

    BookSelectClickListener(CloudShelfAdapter adapter, LocalBook book, CloudBaseAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.book = book;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleSelection(book);
        holder.selectBox.setChecked(book.mSelect);
    }
}
