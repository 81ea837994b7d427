package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen view of a picture from a book page: it opens from the picture's place on the page,
 * can be pinched and dragged, and closes back into that place (dismiss).
 */
public class PinchImageView extends ImageView {
    public static final int STATE_SHOWN = 1;
    public static final int STATE_SCALED = 2;
    public static final int STATE_DISMISSED = 3;
    private static final long ANIMATION_MS = 250;
    private static final float MAX_SCALE = 4f;

    /** Told when the picture has opened, been zoomed, or closed. */
    public interface OnImageViewStateChangeListener {
        void onStateChanged(PinchImageView view, int state);
    }

    public float mStartingScale = 1f;
    public float mScaleAdjust = 1f;
    private final Matrix drawMatrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Rect sourceRect;
    private Bitmap frameBackground;
    private float startX;
    private float startY;
    private float translateX;
    private float translateY;
    private float lastTouchX;
    private float lastTouchY;
    private float openProgress = 1f;
    private boolean hasOpenAnim;
    private boolean animateOnShow;
    private OnImageViewStateChangeListener stateListener;

    public PinchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScaleAdjust = Math.max(mStartingScale, Math.min(mStartingScale * MAX_SCALE,
                        mScaleAdjust * detector.getScaleFactor()));
                invalidate();
                notifyState(STATE_SCALED);
                return true;
            }
        });
    }

    public void setisHasOpenAnim(boolean hasOpenAnim) {
        this.hasOpenAnim = hasOpenAnim;
    }

    public void setisNeedAnimationOnShow(boolean animate) {
        animateOnShow = animate;
    }

    /** The picture's place on the page, where it opens from and closes to. */
    public void setImageViewRect(Rect rect) {
        sourceRect = rect;
    }

    public void setImageViewBgNinePath(Bitmap background) {
        frameBackground = background;
    }

    public void setStartingPosition(float x, float y) {
        startX = x;
        startY = y;
    }

    /** The scale the picture has at its place on the page. */
    public void setInitalScale(float scale) {
        mStartingScale = scale;
        mScaleAdjust = scale;
    }

    public void setonImageViewStateChangeListener(OnImageViewStateChangeListener listener) {
        stateListener = listener;
    }

    private void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onStateChanged(this, state);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasOpenAnim && animateOnShow) {
            animateOpen(0f, 1f, null);
        } else {
            notifyState(STATE_SHOWN);
        }
    }

    /** Closes the picture back into its place on the page. */
    public void dismiss() {
        animateOpen(openProgress, 0f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyState(STATE_DISMISSED);
            }
        });
    }

    private void animateOpen(float from, float to, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                openProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyState(STATE_SHOWN);
                }
            });
        }
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && mScaleAdjust > mStartingScale) {
                    translateX += event.getX() - lastTouchX;
                    translateY += event.getY() - lastTouchY;
                    invalidate();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event) || true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || getWidth() == 0) {
            super.onDraw(canvas);
            return;
        }
        float imageWidth = getDrawable().getIntrinsicWidth();
        float imageHeight = getDrawable().getIntrinsicHeight();
        // Fit scale fills the view; the page scale is where the picture starts and ends.
        float fit = Math.min(getWidth() / imageWidth, getHeight() / imageHeight) * (mScaleAdjust / mStartingScale);
        float scale = mStartingScale + (fit - mStartingScale) * openProgress;
        float centerX = startX + (getWidth() / 2f + translateX - startX) * openProgress;
        float centerY = startY + (getHeight() / 2f + translateY - startY) * openProgress;
        if (frameBackground != null && sourceRect != null && openProgress < 1f) {
            RectF frame = new RectF(sourceRect);
            canvas.drawBitmap(frameBackground, null, frame, framePaint);
        }
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(centerX - imageWidth * scale / 2f, centerY - imageHeight * scale / 2f);
        setImageMatrix(drawMatrix);
        super.onDraw(canvas);
    }
}
