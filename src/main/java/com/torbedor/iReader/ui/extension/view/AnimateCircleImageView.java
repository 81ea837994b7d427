/*
 * Draws an avatar that fades in over a circular placeholder. setDefBitmap builds the placeholder
 * with createCircleBitmap and stores it in roundBitmap. drawImage paints that placeholder while
 * animProgress is below 1, then paints the real bitmap on top with alpha animProgress*255, tinted
 * by maskColor when it is non-zero. setImageBitmap and setImageResource with naturalImage true
 * start a 300 ms CircleAnimator whose onUpdate writes animProgress and posts a redraw. With false
 * no animator exists, so the next draw snaps progress to 1.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.ui.animation.BaseAnimator;
import com.torbedor.iReader.uploadicon.AvatartFrameView;

public class AnimateCircleImageView extends AvatartFrameView {

    protected Bitmap roundBitmap;
    /**
     * True only when roundBitmap was allocated by createCircleBitmap; false when it is the
     * caller's source bitmap itself, which this view must not recycle.
     */
    private boolean roundBitmapOwned = false;
    protected Paint bitmapPaint;
    /**
     * Fade fraction from 0 to 1; at 1 the placeholder is skipped and the image is drawn opaque.
     */
    protected float animProgress;
    protected CircleAnimator animator;
    /**
     * Set after the first forwarded requestLayout; every later request is dropped.
     */
    private boolean layoutDone = false;
    /**
     * Zero means no tint; any other ARGB value tints the image, the frame and later placeholders.
     */
    protected int maskColor = 0;

    public AnimateCircleImageView(Context context) {
        super(context);
    }

    public AnimateCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does not invalidate; the new tint shows on the next draw, and on the placeholder only after
     * it is rebuilt.
     */
    public void setMaskColor(int color) {
        maskColor = color;
    }

    @Override
    protected void init() {
        super.init();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected boolean drawImage(Canvas canvas) {
        boolean isDraw = false;
        if (mBitmap != null || roundBitmap != null) {
            if (animator != null) {
                animator.invalidateView(this);
            }

            // With a usable image and no animation running, or one that has ended, progress jumps
            // to 1, so setImageBitmap(bm, false) shows the image at once with no placeholder.
            if (!isRecycled(mBitmap)) {
                if (animator == null || animator.isEnded()) {
                    animProgress = 1.0f;
                }
            }

            // The placeholder goes underneath first, so a half-faded image shows it through.
            if (animProgress < 1 && !isRecycled(roundBitmap)) {
                canvas.drawBitmap(roundBitmap, null, mRect, null);
                isDraw = true;
            }

            if (animProgress >= 0 && !isRecycled(mBitmap)) {
                if (maskColor != 0) {
                    // SRC_ATOP recolors only the opaque pixels and keeps the bitmap's own alpha.
                    bitmapPaint.setColorFilter(new PorterDuffColorFilter(maskColor,
                            PorterDuff.Mode.SRC_ATOP));
                } else {
                    bitmapPaint.setColorFilter(null);
                }

                // For example, a progress of 0.5 gives an alpha of (int) 127.5 = 127.
                bitmapPaint.setAlpha((int) (animProgress * 255));
                canvas.drawBitmap(mBitmap, null, mRect, bitmapPaint);
                isDraw = true;
            }
        }
        return isDraw;
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        if (maskColor != 0) {
            mPaint.setColorFilter(new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP));
        } else {
            mPaint.setColorFilter(null);
        }

        super.drawFrame(canvas);
    }

    /**
     * The animation is reset before the new bitmap is set, so the first draw of the new image
     * starts from progress 0 rather than a stale value.
     */
    public void setImageBitmap(Bitmap bm, boolean naturalImage) {
        restartAnimation(naturalImage);
        super.setImageBitmap(bm);
    }

    public void setImageResource(int resId, boolean naturalImage) {
        restartAnimation(naturalImage);
        super.setImageResource(resId);
    }

    public void setDefBitmap(int defResId) {
        // If the loader returns null, createCircleBitmap does nothing and any earlier placeholder
        // stays.
        Bitmap b = VolleyLoader.getInstance().get(getContext(), defResId);
        createCircleBitmap(b);
    }

    protected void createCircleBitmap(Bitmap src) {
        if (src != null) {
            // A previous placeholder created by this view is recycled before being replaced.
            if (roundBitmapOwned && roundBitmap != null && !roundBitmap.isRecycled()) {
                roundBitmap.recycle();
                roundBitmap = null;
            }

            try {
                roundBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                        Bitmap.Config.ARGB_8888);
                roundBitmapOwned = true;
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Canvas canvas = new Canvas(roundBitmap);
                // For a 100x80 source the center is (50,40) and the radius is min(100,80)/2 = 40.
                // Integer division truncates odd sizes.
                canvas.drawCircle(src.getWidth() / 2, src.getHeight() / 2, Math.min(src.getWidth(),
                        src.getHeight()) / 2, paint);
                // SRC_IN keeps source pixels only where the circle was painted, cropping the
                // bitmap to a disc.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                if (maskColor != 0) {
                    paint.setColorFilter(new PorterDuffColorFilter(maskColor,
                            PorterDuff.Mode.SRC_ATOP));
                }

                canvas.drawBitmap(src, null, new RectF(0, 0, src.getWidth(), src.getHeight()), paint);
            } catch (Throwable e) {
                // On any Throwable, including out-of-memory errors from createBitmap, the
                // uncropped source becomes the placeholder and is marked not owned.
                roundBitmap = src;
                roundBitmapOwned = false;
            }
        }
    }

    private class CircleAnimator extends BaseAnimator {

        @Override
        public void markRunning() {
            super.markRunning();
        }

        @Override
        protected void onUpdate(float v) {
            super.onUpdate(v);
            // Writes the outer view's progress. postInvalidate can be called from any thread.
            animProgress = v;
            AnimateCircleImageView.this.postInvalidate();
        }

        @Override
        public void cancel() {
            super.cancel();
            // A cancelled fade falls back to showing only the placeholder.
            animProgress = 0f;
        }
    }

    @Override
    public void requestLayout() {
        if (!layoutDone) {
            super.requestLayout();
            layoutDone = true;
        }
    }

    /**
     * natural=true starts a 300 ms ease-in-out fade. natural=false leaves no animator, so
     * drawImage treats the image as fully shown.
     */
    private void restartAnimation(boolean natural) {
        resetAnimation();
        if (natural) {
            animator = new CircleAnimator();
            animator.setDuration(300L);// duration
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    public void resetAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // Progress is reset even when no animator existed.
        animProgress = 0f;
    }
}
