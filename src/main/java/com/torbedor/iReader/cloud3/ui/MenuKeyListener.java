/*
 * Key callback for the menu dialog: releasing the menu key closes menuDialog if it exists and
 * consumes the event, while every other key event, including the menu key press-down, is left to
 * the dialog.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class MenuKeyListener implements OnZYKeyListener {
    final CloudFragment fragment;
    MenuKeyListener(CloudFragment f) { this.fragment = f; }
    @Override
    public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && KeyEvent.ACTION_UP == event.getAction()) {
            if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
            return true;
        }
        return false;
    }
}
