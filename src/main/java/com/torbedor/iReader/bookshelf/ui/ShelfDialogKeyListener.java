package com.torbedor.iReader.bookshelf.ui;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * Reports the menu key on ACTION_UP as handled by the dialog; every other key returns false.
 */
class ShelfDialogKeyListener implements OnZYKeyListener {
    final BookShelfFragment fragment;

    ShelfDialogKeyListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
        return (event.getKeyCode() == KeyEvent.KEYCODE_MENU && KeyEvent.ACTION_UP == event.getAction());
    }
}
