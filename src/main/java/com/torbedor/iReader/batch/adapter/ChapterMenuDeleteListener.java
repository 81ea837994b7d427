package com.torbedor.iReader.batch.adapter;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Handles the delete entry of a chapter's pop-up menu. It dismisses the pop-up, then passes the
 * chapter to onCheckClicked on the holder's listener, which it reaches through the menu listener's
 * owner.
 */
class ChapterMenuDeleteListener implements View.OnClickListener {

    private final ChapterMenuClickListener owner;

    private final PopupWindow popupWindow;

    ChapterMenuDeleteListener(ChapterMenuClickListener owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
        if (owner.owner.listener != null) {
            owner.owner.listener.onCheckClicked(owner.bean);
        }
    }
}
