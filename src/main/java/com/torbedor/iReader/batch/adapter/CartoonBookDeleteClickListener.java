/*
 * Runs when the delete entry of a book's popup menu is tapped. It reaches the row holder's
 * listener through the menu listener that built the popup.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Delete action from the CartoonBook popup: closes it, then reports the book.
 */
class CartoonBookDeleteClickListener implements View.OnClickListener {
    final PopupWindow popupWindow;
    final CartoonBookMenuClickListener owner;

    CartoonBookDeleteClickListener(CartoonBookMenuClickListener owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first, so it closes even when no listener is set.
        this.popupWindow.dismiss();
        if (this.owner.owner.listener != null) {
            this.owner.owner.listener.onCheckClicked(this.owner.book);
        }
    }
}
