/*
 * Closes the activity's menu dialog when the menu key is released while the dialog has focus. This
 * mirrors the key that opened it.
 */
package com.torbedor.iReader.local.ui;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class LocalBaseKeyListener implements OnZYKeyListener
{
    final ActivityLocalBase activity;
    LocalBaseKeyListener(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event)
    {
        // Only the key-up of the menu key is consumed. Key-down and all other keys return false
        // and go on as usual. menuDialog must be non-null here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
            && KeyEvent.ACTION_UP == event.getAction())
        {
            activity.menuDialog.dismiss();
            return true;
        }
        return false;
    }
}
