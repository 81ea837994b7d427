package com.torbedor.iReader.bookshelf.ui;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * The menu key, on release, closes the book detail dialog.
 */
class BookDetailKeyListener implements OnZYKeyListener {
    final BookShelfFragment fragment;

    BookDetailKeyListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
        if (fragment.detailDialog != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && KeyEvent.ACTION_UP == event.getAction()) {
            fragment.detailDialog.dismiss();
            return true;
        }
        return false;
    }
}
