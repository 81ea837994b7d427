package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc that shows work in progress; the arc grows and shrinks while it turns.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private int[] colors = {0xFFE8554D};
    private float centerRadius;
    private float strokeWidth;
    private float fraction;
    private boolean drawBackground;

    public MaterialProgressDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = 3 * density;
        centerRadius = 12 * density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(colors[0]);
        animator.setDuration(1333);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        backgroundPaint.setAlpha(40);
        drawBackground = true;
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            arcPaint.setColor(colors[0]);
        }
    }

    public void setSizeParameters(double width, double height, double centerRadius, double strokeWidth,
                                  float arrowWidth, float arrowHeight) {
        this.centerRadius = (float) centerRadius;
        this.strokeWidth = (float) strokeWidth;
        arcPaint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        float r = Math.min(centerRadius, Math.min(getBounds().width(), getBounds().height()) / 2f - strokeWidth);
        if (drawBackground) {
            canvas.drawCircle(cx, cy, r + strokeWidth, backgroundPaint);
        }
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        int colorIndex = (int) (fraction * colors.length) % colors.length;
        arcPaint.setColor(colors[colorIndex]);
        float sweep = 20 + 250 * (fraction < 0.5f ? fraction * 2 : (1 - fraction) * 2);
        canvas.drawArc(arcBounds, fraction * 720, sweep, false, arcPaint);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fraction = (float) animation.getAnimatedValue();
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
        fraction = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
