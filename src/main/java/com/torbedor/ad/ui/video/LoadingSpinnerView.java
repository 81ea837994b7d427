/*
 * Draws an endless loading spinner: the inner animation repeats every 1500 ms, storing its 0-to-1
 * time in progress and invalidating, and onDraw turns progress into a canvas rotation plus an arc
 * that grows to 300 degrees and shrinks back.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import app.util.SystemUtils;

/**
 * 缓冲条
 */
public class LoadingSpinnerView extends View {
    private SpinnerAnimation animation = new SpinnerAnimation();
    private float progress;
    private int strokeWidth = SystemUtils.dipToPx(getContext(), 3);
    private RectF bounds;
    private Paint paint;

    public LoadingSpinnerView(Context context) {
        super(context);

        paint = new Paint();
        paint.setColor(0xaaffffff);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets by the stroke width on every side so the stroked arc is not clipped at the view
        // edges.
        bounds = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth,
                getHeight() - strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(progress * 360, getWidth() / 2, getHeight() / 2);
        float d = progress * 300;
        // First half grows the arc: progress 0.25 turns the canvas 90 degrees and sweeps 150
        // degrees from angle 0.
        if (progress < 0.5) {
            d = progress * 600;
            canvas.drawArc(bounds, 360, d, false, paint);
        } else {
            // Second half shrinks it backward from 300 degrees: progress 0.75 gives a 270-degree
            // turn and a sweep of -150.
            d = (1-progress) * 600;
            canvas.drawArc(bounds, 300, -d, false, paint);
        }
    }

    /**
     * Clearing first lets the same animation instance start again from the beginning.
     */
    public void startSpinning() {
        clearAnimation();
        startAnimation(animation);
    }

    public Animation getSpinnerAnimation() {
        return animation;
    }

    private class SpinnerAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
            setDuration(1500);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            progress = interpolatedTime;
            invalidate();
        }
    }
}
