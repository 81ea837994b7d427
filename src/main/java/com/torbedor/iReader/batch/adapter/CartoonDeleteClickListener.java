/*
 * Delete entry handler for a chapter's popup menu. It dismisses the popup and, when the row host
 * has a listener, passes the chapter to onCheckClicked.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;
import android.widget.PopupWindow;

class CartoonDeleteClickListener implements View.OnClickListener {
    final PopupWindow popupWindow;
    final CartoonMenuClickListener owner;

    CartoonDeleteClickListener(CartoonMenuClickListener owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        this.popupWindow.dismiss();
        // The host is reached through the menu listener's holder field.
        if (owner.holder.listener != null) {
            owner.holder.listener.onCheckClicked(owner.item);
        }
    }
}
