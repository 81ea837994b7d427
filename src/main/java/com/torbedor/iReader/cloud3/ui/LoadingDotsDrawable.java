/*
 * Drawable of two overlapping dots, 40 by 9 dp, animated by redrawing: each draw paints both
 * circles in the order set by leftFirst, records lastDrawTime and reposts frameRunnable, a
 * LoadingAnimTask, 20 ms later. The dot positions, step, timestamp and ordering flag are
 * package-visible fields shared with that task.
 */
package com.torbedor.iReader.cloud3.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class LoadingDotsDrawable extends Drawable {
    private Handler handler;
    private Paint paint;

    float radius;
    private float height;
    float width;
    float step;
    float leftX;
    float rightX;
    private float centerY;

    private long frameDelay = 20L; // 帧延迟

    long lastDrawTime;

    private int colorLeft = Color.parseColor("#eab16e");
    private int colorRight = Color.parseColor("#eb746e");
    private Runnable frameRunnable = new LoadingAnimTask(this);

    boolean leftFirst = true;

    public LoadingDotsDrawable() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        width = Util.dipToPixel2(APP.getAppContext(), 40);
        height = Util.dipToPixel2(APP.getAppContext(), 9);

        setBounds(0, 0, (int) width, (int) height);

        radius = height / 2;
        // rightX minus leftX equals width minus height, so step is a thousandth of twice the
        // centre distance: (40 - 9) * 2 / 1000 = 0.062 dp in pixel terms.
        step = (width - height) * 2 / 1000;

        // Dots start at the two ends: a 9 dp dot has radius 4.5 dp, so centres sit 4.5 dp from
        // each edge and 31 dp apart.
        leftX = radius;
        rightX = width - radius;
        centerY = height / 2;

        // new Handler() binds to the looper of the constructing thread, which then runs every
        // frame.
        handler = new Handler();
    }

    @Override
    public void draw(Canvas canvas) {
        // 按当前顺序绘制两个圆点，后绘制的在上层
        if (leftFirst) {
            paint.setColor(colorLeft);
            canvas.drawCircle(leftX, centerY, radius, paint);
            paint.setColor(colorRight);
            canvas.drawCircle(rightX, centerY, radius, paint);
        } else {
            paint.setColor(colorRight);
            canvas.drawCircle(rightX, centerY, radius, paint);
            paint.setColor(colorLeft);
            canvas.drawCircle(leftX, centerY, radius, paint);
        }

        // Removing any queued frame before posting keeps exactly one pending, even when draw runs
        // several times within 20 ms.
        lastDrawTime = SystemClock.elapsedRealtime();
        handler.removeCallbacks(frameRunnable);
        handler.postDelayed(frameRunnable, frameDelay);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
