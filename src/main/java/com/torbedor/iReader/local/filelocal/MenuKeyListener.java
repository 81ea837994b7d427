/*
 * Dialog key callback for the name menu. A released MENU key dismisses the fragment's name menu
 * dialog and returns true. With no dialog held, any other key, or a MENU press-down, it does
 * nothing and returns false.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class MenuKeyListener implements OnZYKeyListener {
    final LocalBookFragment fragment;

    MenuKeyListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public boolean onKeyCallback(ZYDialog zydialog, int i, KeyEvent keyevent) {
        boolean flag = true;
        // The null check runs first, so when no dialog is held no key is claimed and dismiss is
        // never called on null.
        if (fragment.nameMenuDialog == null || keyevent.getKeyCode() != KeyEvent.KEYCODE_MENU || KeyEvent.ACTION_UP != keyevent.getAction()) {
            flag = false;
        } else {
            fragment.nameMenuDialog.dismiss();
        }
        return flag;
    }
}
