package com.vellelor.iReader.ui.activity.SelectBook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A container that draws an outline around its children and fades it out over 500 ms once
 * started (OutlineFadeRunnable drives the fade, OutlineEaseOutInterpolator shapes it).
 */
public class OutlineContainer extends FrameLayout {
    final Interpolator interpolator = new OutlineEaseOutInterpolator(this);
    final Runnable fadeRunnable = new OutlineFadeRunnable(this);
    long fadeStartTime;
    float outlineAlpha;
    private boolean running;
    private final Paint outlinePaint = new Paint();

    public OutlineContainer(Context context) {
        this(context, null);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
        outlinePaint.setColor(Color.parseColor("#E8554D"));
        setWillNotDraw(false);
    }

    /** Shows the outline fully and starts the fade. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        outlineAlpha = 1.0F;
        fadeStartTime = AnimationUtils.currentAnimationTimeMillis();
        post(fadeRunnable);
    }

    public void stop() {
        running = false;
        removeCallbacks(fadeRunnable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (outlineAlpha > 0) {
            outlinePaint.setAlpha((int) (255 * outlineAlpha));
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, outlinePaint);
        }
    }
}
