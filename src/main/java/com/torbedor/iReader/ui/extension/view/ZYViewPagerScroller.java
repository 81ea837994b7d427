package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager scroller whose page turns take a fixed time (setZYDuration, in ms). */
public class ZYViewPagerScroller extends Scroller {
    private int duration = 250;

    public ZYViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setZYDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
