/*
 * Dialog key callback that closes the fragment's sort menu when the MENU key is released,
 * returning true only in that case.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class BackKeyListener implements OnZYKeyListener {
    final LocalBookFragment fragment;

    BackKeyListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public boolean onKeyCallback(ZYDialog zydialog, int i, KeyEvent keyevent) {
        boolean flag = true;
        // Only ACTION_UP of KEYCODE_MENU is claimed; the ACTION_DOWN of the same press returns
        // false, so one press closes the menu once.
        if (keyevent.getKeyCode() != KeyEvent.KEYCODE_MENU || KeyEvent.ACTION_UP != keyevent.getAction()) {
            flag = false;
        } else {
            fragment.dismissSortMenu();
        }
        return flag;
    }
}
