package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.torbedor.iReader.read.HighLine.TaggingViewExtended;

/**
 * The note popup knows its size: it is placed under the tapped spot (or over it when there is no
 * room), inside the margins, and shown.
 */
class TaggingSizeListener implements TaggingViewExtended.SizeListener {
    final BookBrowserFragment fragment;
    final TaggingViewExtended view;
    final int width;
    final int marginPad;
    final int marginInner;
    final Rect anchor;

    TaggingSizeListener(BookBrowserFragment fragment, TaggingViewExtended view, int width, int marginPad,
                        int marginInner, Rect anchor) {
        this.fragment = fragment;
        this.view = view;
        this.width = width;
        this.marginPad = marginPad;
        this.marginInner = marginInner;
        this.anchor = anchor;
    }

    @Override
    public void onSize(int w, int h) {
        int screenHeight = fragment.container != null ? fragment.container.getHeight() : 0;
        int top = anchor == null ? marginPad : anchor.bottom + marginInner;
        if (anchor != null && screenHeight > 0 && top + h > screenHeight - marginPad) {
            top = Math.max(marginPad, anchor.top - marginInner - h);
        }
        view.setX(marginPad << 1);
        view.setY(top);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            view.setLayoutParams(params);
        }
        view.setVisibility(android.view.View.VISIBLE);
    }
}
