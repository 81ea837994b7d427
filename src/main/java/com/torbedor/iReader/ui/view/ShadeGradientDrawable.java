/*
 * Drawable that fills its bounds with a vertical three-colour gradient. The gradient runs over a
 * span of 35% of the display height, read once at construction. It starts in canvas coordinates at
 * y 0 rather than at the bounds' top, and CLAMP keeps endColor below the span.
 */
package com.torbedor.iReader.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.torbedor.iReader.app.DeviceInfor;

public class ShadeGradientDrawable extends Drawable {

    private int midColor;
    private int startColor;
    private int endColor;
    private Paint paint;

    public ShadeGradientDrawable(@ColorInt int startColor, @ColorInt int midColor, @ColorInt int endColor) {
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        int[] colors = new int[]{startColor, midColor, endColor};
        // For example, with a display height of 2000 the span is 700 px: startColor at 0, midColor
        // at 294 px, and endColor from 546 px down.
        float[] positions = new float[]{0, 0.42f, 0.78f};
        paint.setShader(
                new LinearGradient(
                        0,
                        0,
                        0,
                        DeviceInfor.DisplayHeight() * 0.35f,
                        colors,
                        positions,
                        Shader.TileMode.CLAMP
                )
        );
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(
                getBounds().left,
                getBounds().top,
                getBounds().right,
                getBounds().bottom,
                paint
        );
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint != null) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the colours or alpha may let content show through.
        return PixelFormat.TRANSLUCENT;
    }
}
