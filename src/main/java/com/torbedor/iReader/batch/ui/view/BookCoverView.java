package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Cover of a download row. A new cover fades in; the row may show a mask over the cover and a
 * corner tag (type 1 or 2, told apart by colour). Style 2 crops the cover to fill the view.
 */
public class BookCoverView extends CoverView {
    /** True while the fade runs, so that leaving the window stops it. */
    boolean cancelOnDetach;
    private boolean showTag;
    private int tagType;
    private boolean showMask;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BookCoverView(Context context) {
        this(context, null);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            startAnimation(new CoverAnimation());
        }
    }

    public void showTag(boolean show) {
        showTag = show;
        invalidate();
    }

    public void setTagType(int type) {
        tagType = type;
        showTag = true;
        invalidate();
    }

    public void setShowMask(boolean show) {
        showMask = show;
        invalidate();
    }

    public void setCoverStyle(int style) {
        setScaleType(style == 2 ? ScaleType.CENTER_CROP : ScaleType.FIT_XY);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (cancelOnDetach) {
            clearAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showMask) {
            paint.setColor(0x66000000);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        if (showTag && tagType != 0) {
            paint.setColor(tagType == 1 ? 0xFF43A047 : 0xFFFB8C00);
            int size = Math.min(getWidth(), getHeight()) / 4;
            canvas.drawRect(getWidth() - size, 0, getWidth(), size, paint);
        }
    }

    /** Fades the cover in over 300 ms. */
    class CoverAnimation extends Animation {
        final BookCoverView coverView = BookCoverView.this;

        CoverAnimation() {
            setDuration(300);
            setAnimationListener(new CoverAnimationListener(this));
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            t.setAlpha(interpolatedTime);
        }
    }
}
