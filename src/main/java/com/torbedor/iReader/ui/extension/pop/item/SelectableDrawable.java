package com.torbedor.iReader.ui.extension.pop.item;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A drawable of a gallery item that draws itself differently while its item is selected; the
 * selected colour is the colour resource in themeAttr.
 */
public abstract class SelectableDrawable extends Drawable {
    protected boolean selected;
    protected int themeAttr;

    public void onSelected() {
        selected = true;
        invalidateSelf();
    }

    public void onDeselected() {
        selected = false;
        invalidateSelf();
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
