/*
 * Second step of hiding the popup, posted 100 ms after the seek panel starts sliding out. It
 * slides the create panel out and attaches a HideAnimationListener holding this runnable.
 * RemoveCreateViewRunnable later reaches the popup through that listener. Nothing happens if
 * either layout is null.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class HideSeekPanelRunnable
        implements Runnable {

    final CreateBookListPopup popup;

    HideSeekPanelRunnable(CreateBookListPopup createbooklistpopup) {
        super();
        popup = createbooklistpopup;
    }

    @Override
    public void run() {
        if (popup.seekLayout != null && popup.createLayout != null) {
            popup.createLayout.startAnimation(popup.hideCreateAnimation);
            popup.hideCreateAnimation.setAnimationListener(new HideAnimationListener(this));
            popup.createLayout.setVisibility(View.VISIBLE);
        }
    }
}
