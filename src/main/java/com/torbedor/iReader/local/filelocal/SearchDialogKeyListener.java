package com.torbedor.iReader.local.filelocal;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * The menu key, on release, closes the tab switch menu.
 */
class SearchDialogKeyListener implements OnZYKeyListener {
    final LocalBookFragment fragment;

    SearchDialogKeyListener(LocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && KeyEvent.ACTION_UP == event.getAction()
                && fragment.nameMenuDialog != null) {
            fragment.nameMenuDialog.dismiss();
            return true;
        }
        return false;
    }
}
