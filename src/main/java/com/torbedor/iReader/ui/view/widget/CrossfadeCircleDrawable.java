package com.torbedor.iReader.ui.view.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A round avatar that shows a placeholder (setNextBitmap) and cross-fades to the loaded picture
 * (setBitmap) when it arrives.
 */
public class CrossfadeCircleDrawable extends Drawable {
    private static final long FADE_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap previous;
    private Bitmap current;
    private long fadeStart;
    private int alpha = 255;

    /** The picture shown until the real one comes. */
    public void setNextBitmap(Bitmap bitmap) {
        current = bitmap;
        previous = null;
        invalidateSelf();
    }

    /** The loaded picture, faded in over the one shown now when animated, else shown at once. */
    public void setBitmapAnimated(Bitmap bitmap, boolean animated) {
        if (animated) {
            setBitmap(bitmap);
        } else {
            setNextBitmap(bitmap);
        }
    }

    /** The loaded picture; it fades in over the one shown now. */
    public void setBitmap(Bitmap bitmap) {
        previous = current;
        current = bitmap;
        fadeStart = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float fraction = previous == null ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - fadeStart) / (float) FADE_MS);
        if (previous != null && fraction < 1f) {
            drawCircle(canvas, previous, (int) (alpha * (1f - fraction)));
        }
        drawCircle(canvas, current, (int) (alpha * fraction));
        if (fraction < 1f) {
            invalidateSelf();
        } else {
            previous = null;
        }
    }

    private void drawCircle(Canvas canvas, Bitmap bitmap, int alpha) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = Math.max(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left, bounds.top);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setAlpha(alpha);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
