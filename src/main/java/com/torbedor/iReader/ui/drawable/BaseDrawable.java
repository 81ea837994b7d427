/*
 * Base Drawable that registers its host view as callback and holds a Paint, an intrinsic size and
 * a flag recording that bounds have been set. The text-size setters convert units with the host
 * view's display metrics. Once bounds exist, they call the subclass's layoutContent on the current
 * bounds and redraw. Only the two-argument constructor creates a Paint.
 */
package com.torbedor.iReader.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * 绘制基类
 *
 */

public abstract class BaseDrawable extends Drawable {

    protected int intrinsicWidth;
    protected int intrinsicHeight;
    protected Paint paint;
    /**
     * Set by onBoundsChange. Until then setTextSize skips relayout, because no area exists yet.
     */
    protected boolean boundsChanged = false;

    public BaseDrawable(View view) {
        setCallback(view);
    }

    public BaseDrawable(View view, Paint paint) {
        setCallback(view);
        if (paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        } else {
            this.paint = paint;
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsChanged = true;
    }

    public int getWidth() {
        return intrinsicWidth;
    }

    public int getHeight() {
        return intrinsicHeight;
    }

    public float getTextSize() {
        return this.paint.getTextSize();
    }

    /**
     * Does nothing without a host view. applyDimension converts the size, so 14 sp at a scaled
     * density of 2 becomes 28 px. The system Resources are used when the view has no Context.
     */
    public void setTextSize(int type, float size) {
        View view = (View) getCallback();
        if (view != null) {
            Context context = view.getContext();
            Resources resources;
            if (context == null) {
                resources = Resources.getSystem();
            } else {
                resources = context.getResources();
            }
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float s = TypedValue.applyDimension(type, size, metrics);
            if (s != this.paint.getTextSize()) {
                this.paint.setTextSize(s);
                refreshLayout();
                if (boundsChanged) {
                    this.layoutContent(this.getBounds());
                    invalidateSelf();
                }
            }
        }
    }

    private void refreshLayout() {

    }

    public void setTextSizeSp(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSizeDip(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(final Paint paint) {
        // Copies the given paint's settings into the held Paint, so the caller's object itself is
        // not kept.
        this.paint.set(paint);
    }

    /**
     * 文字的实际宽度
     */
    public int measureTextWidth(String text) {
        // Null or empty text measures 0, and the float width is truncated.
        return TextUtils.isEmpty(text) ? 0 : (int) paint.measureText(text);
    }

    public abstract void layoutContent(@NonNull final Rect bounds);
}
