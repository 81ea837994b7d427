package com.torbedor.iReader.read.ui;

import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.tools.Util;

/**
 * Keys on the page after an activity result: with a window up the volume keys stay the system's,
 * every other key goes to the layout engine.
 */
class ResultKeyListener implements View.OnKeyListener {
    final BookBrowserFragment fragment;

    ResultKeyListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (fragment.mControl.hasShowWindow()
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return false;
        }
        return fragment.layoutCore.onKey(Util.getJNIKeyEventCode(event), Util.getJNIKeyEventAction(event));
    }
}
