/*
 * Handles the delete entry of an album's pop-up menu. It dismisses the pop-up, then passes the
 * album to onCheckClicked on the holder's listener, which it reaches through the menu listener's
 * owner.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;
import android.widget.PopupWindow;

class AlbumMenuDeleteListener implements View.OnClickListener {

    private final AlbumMenuClickListener owner;

    private final PopupWindow popupWindow;

    AlbumMenuDeleteListener(AlbumMenuClickListener owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
        if (owner.owner.listener != null) {
            owner.owner.listener.onCheckClicked(owner.album);
        }
    }
}
