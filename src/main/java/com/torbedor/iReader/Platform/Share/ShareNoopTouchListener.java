/*
 * Touch listener whose onTouch always returns false, so every touch falls through to the view's
 * normal handling.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.MotionEvent;
import android.view.View;

class ShareNoopTouchListener implements View.OnTouchListener {
    final ShareDialog dialog;

    ShareNoopTouchListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
