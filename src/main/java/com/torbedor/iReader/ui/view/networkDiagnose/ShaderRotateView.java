package com.torbedor.iReader.ui.view.networkDiagnose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * The radar of the network check: a sweep that turns while the check runs, then a green (passed)
 * or red (failed) disc.
 */
public class ShaderRotateView extends View {
    private static final int DEGREES_PER_FRAME = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int angle;
    private boolean rotating;
    private int resultColor;

    public ShaderRotateView(Context context) {
        this(context, null);
    }

    public ShaderRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xFF4A90E2);
    }

    public void startRotation() {
        resultColor = 0;
        rotating = true;
        invalidate();
    }

    public void stopRotation() {
        rotating = false;
        invalidate();
    }

    public boolean isRotating() {
        return rotating;
    }

    public void showResult(boolean success) {
        rotating = false;
        resultColor = success ? 0xFF4CAF50 : 0xFFE8554D;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (resultColor != 0) {
            paint.setShader(null);
            paint.setColor(resultColor);
            canvas.drawCircle(cx, cy, radius, paint);
            return;
        }
        paint.setShader(new SweepGradient(cx, cy, Color.TRANSPARENT, 0xCC4A90E2));
        canvas.save();
        canvas.rotate(angle, cx, cy);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (rotating) {
            angle = (angle + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
