package com.torbedor.iReader.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A round check box that fills with colour and draws its tick with a short animation.
 */
public class SmoothCheckBox extends View implements Checkable {
    private static final int DURATION = 200;

    float drawProgress;
    float colorFraction;
    int currentColor;
    int baseColor = Color.WHITE;
    int startColor = 0xFFE0E0E0;
    int endColor = 0xFFE8554D;
    boolean drawEnabled;
    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentColor = baseColor;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /** Mixes two colours: fraction 0 gives from, 1 gives to. */
    static int blendColor(int from, int to, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    @Override
    public void toggle() {
        setChecked(!checked, true);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        if (!animate) {
            drawProgress = checked ? 1f : 0f;
            colorFraction = 1f;
            currentColor = checked ? endColor : baseColor;
            drawEnabled = checked;
            postInvalidate();
            return;
        }
        ValueAnimator progress = ValueAnimator.ofFloat(0f, 1f);
        progress.setDuration(DURATION);
        ValueAnimator colors = ValueAnimator.ofFloat(0f, 1f);
        colors.setDuration(DURATION);
        if (checked) {
            drawEnabled = false;
            progress.addUpdateListener(new CheckBoxAnimatorProgressListener(this));
            colors.addUpdateListener(new CheckBoxColorUpdateListener(this));
            postDelayed(new EnableDrawRunnable(this), DURATION);
        } else {
            drawEnabled = false;
            drawProgress = 0f;
            progress.addUpdateListener(new CheckBoxProgressUpdateListener(this));
            colors.addUpdateListener(new CheckBoxReverseColorUpdateListener(this));
            post(new CheckBoxInvalidateRunnable(this));
        }
        colors.start();
        progress.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(currentColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(checked ? endColor : startColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if (checked && (drawEnabled || drawProgress > 0f)) {
            float p = drawEnabled ? 1f : drawProgress;
            tick.reset();
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.45f + radius * 0.3f * p, cy + radius * 0.3f * p);
            if (p > 0.5f) {
                tick.lineTo(cx - radius * 0.15f + radius * 0.6f * (p - 0.5f) * 2, cy + radius * 0.3f - radius * 0.6f * (p - 0.5f) * 2);
            }
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(radius / 5);
            canvas.drawPath(tick, paint);
        }
    }
}
