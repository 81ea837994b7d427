package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a framed picture page through the gallery.
 */
class GalleryImageTouchListener implements View.OnTouchListener {
    final GalleryManager manager;

    GalleryImageTouchListener(GalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return manager.onTouch(event);
    }
}
