/*
 * Records a cartoon book's new checkbox state on the book and then, if the row holder has a
 * listener, reports that the selection changed.
 */
package com.torbedor.iReader.batch.adapter;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.CartoonBook;

class CartoonBookCheckListener implements ThreeStateCheckBox.CheckedChangeListener {
    final CartoonBook book;
    final CartoonBookHolder owner;

    CartoonBookCheckListener(CartoonBookHolder owner, CartoonBook book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        // An unchecked box stores 0 and a checked box stores 1, the same values the adapter counts
        // as not selected and selected.
        book.setCheckStatus(!checked ? 0 : 1);
        if (owner.listener != null) {
            owner.listener.onSelectionChanged();
        }
    }
}
