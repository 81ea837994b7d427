package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.view.PinchImageView;

/**
 * A full-screen picture closed itself: the gallery closes with it.
 */
class GalleryImageStateListener implements PinchImageView.OnImageViewStateChangeListener {
    final GalleryManager manager;
    final int position;

    GalleryImageStateListener(GalleryManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void onStateChanged(PinchImageView view, int state) {
        if (state == PinchImageView.STATE_DISMISSED) {
            manager.close();
        }
    }
}
