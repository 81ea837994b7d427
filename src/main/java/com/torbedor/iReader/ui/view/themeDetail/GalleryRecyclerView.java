package com.torbedor.iReader.ui.view.themeDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The horizontal gallery of a theme's preview pictures. */
public class GalleryRecyclerView extends RecyclerView {

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
