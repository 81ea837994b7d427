/*
 * Key callback for a dialog that closes the fragment's addMenuDialog when the Menu key is
 * released; any other key is left unconsumed.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * 菜单键监听器
 */
class BackKeyListener implements OnZYKeyListener {

    final BookShelfFragment fragment;

    BackKeyListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Only ACTION_UP of KEYCODE_MENU counts, and only while addMenuDialog is non-null;
        // returning false lets the dialog handle every other key.
        if (fragment.addMenuDialog != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU && KeyEvent.ACTION_UP == event.getAction()) {
            fragment.addMenuDialog.dismiss();
        } else {
            consumed = false;
        }
        return consumed;
    }
}
