package com.torbedor.iReader.read.ui;

import android.view.View;

/**
 * A tap on a framed picture opens the gallery on that picture in full screen.
 */
class GalleryBindClickListener implements View.OnClickListener {
    final GalleryManager manager;
    final int index;

    GalleryBindClickListener(GalleryManager manager, int index) {
        this.manager = manager;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        manager.currentPage = index;
        manager.onClick(v);
    }
}
