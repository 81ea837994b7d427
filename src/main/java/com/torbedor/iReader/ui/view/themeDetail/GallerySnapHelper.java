package com.torbedor.iReader.ui.view.themeDetail;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

/** Stops the gallery with one picture in the middle; starts at the picture set by setPosition. */
public class GallerySnapHelper extends LinearSnapHelper {
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null && position > 0) {
            recyclerView.scrollToPosition(position);
        }
    }
}
