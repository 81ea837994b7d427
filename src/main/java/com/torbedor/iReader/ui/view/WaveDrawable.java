/*
 * Paints two scrolling wave bands in one color: a front band at the color's own alpha, and a back
 * band at alpha 76 drawn over it. onBoundsChange lays out both point lists from the bounds. Each
 * WaveAnimator update shifts those points by speed and rebuilds both paths through buildWavePath,
 * and draw paints the paths once both exist. The point lists, offsetX and phase are shared between
 * bounds changes and animation frames. Paths are only built after bounds are set and start() has
 * run with running true.
 */
package com.torbedor.iReader.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.BaseAnimator;

import java.util.ArrayList;
import java.util.List;

public class WaveDrawable extends Drawable {

    private static final int DEFAULT_DURATION = 2000;

    private static final int DEFAULT_WAVE_HEIGHT_DP = 14;

    private static final int DEFAULT_COLOR = Color.parseColor("#ffddebe5");

    private Paint frontPaint, backPaint;

    private Path frontPath, backPath;

    /**
     * Left end of each path's closing edge along the top. It is reset to -waveLength on a bounds
     * change and on each wave reset, then moved by speed every frame.
     */
    private float offsetX;

    private WaveAnimator animator;

    private boolean running;

    private static final int SHAPE_TYPE_ONE = 1;
    private static final int SHAPE_TYPE_THREE = 3;
    private static final int SHAPE_TYPE_FIVE = 5;
    private float waveLength;
    private int waveHeight;
    private float baseY;
    private int width;
    private int height;
    private float phase;
    private int color;

    public WaveDrawable() {
        this(DEFAULT_COLOR);
    }

    public WaveDrawable(int color) {
        this(true, color, Util.dipToPixel2(APP.getAppContext(), DEFAULT_WAVE_HEIGHT_DP), SHAPE_TYPE_FIVE);
    }

    /**
     * shapeType only chooses the per-frame scroll step: Util.dipToPixel of 5 for type one, of 1
     * for type three, a fixed 2 for type five, and 1 for anything else. With running false,
     * start() and onUpdate do nothing.
     */
    public WaveDrawable(boolean running, int color, int waveHeight, int shapeType) {
        this.running = running;
        this.color = color;
        this.waveHeight = waveHeight;
        switch (shapeType) {
            case SHAPE_TYPE_ONE:
                speed = Util.dipToPixel(APP.getAppContext(), 5);
                break;
            case SHAPE_TYPE_THREE:
                speed =  Util.dipToPixel(APP.getAppContext(), 1);
                break;
            case SHAPE_TYPE_FIVE:
                speed = 2;
                break;
            default:
                speed = 1;
                break;
        }
        initPaints();
    }

    /**
     * 波浪点
     */
    class WavePoint {

        private float pointX;

        private float pointY;

        public float getPointX() {
            return pointX;
        }

        public void setPointX(float pointX) {
            this.pointX = pointX;
        }

        public float getPointY() {
            return pointY;
        }

        public void setPointY(float pointY) {
            this.pointY = pointY;
        }

        public WavePoint(float pointX, float pointY) {
            this.pointX = pointX;
            this.pointY = pointY;
        }
    }

    private List<WavePoint> frontPoints;

    private List<WavePoint> backPoints;

    private float speed;

    private void initPaints() {
        frontPoints = new ArrayList<>();
        backPoints = new ArrayList<>();
        frontPaint = new Paint();
        frontPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        frontPaint.setStyle(Paint.Style.FILL); // 设置画笔为填充样式
        frontPaint.setColor(color);

        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setColor(color);
        // (int) (255 * 0.3) is 76. setColor sets it again because Paint.setColor also replaces the
        // paint's alpha.
        backPaint.setAlpha((int) (255 * 0.3));

        frontPath = new Path();
        backPath = new Path();
        animator = new WaveAnimator();
        animator.setDuration(DEFAULT_DURATION);
    }

    private class WaveAnimator extends  BaseAnimator {
        @Override
        protected void onUpdate(float animatedFraction) {
            if (running) {
                phase += speed;
                if (baseY < 0) {
                    baseY = 0;
                }
                offsetX += speed;

                // Front points move right by one speed step. Each back point is then placed a
                // quarter wavelength plus speed to the right of the already moved front point at
                // the same index.
                for (int i = 0; i < frontPoints.size(); i++) {
                    frontPoints.get(i).setPointX(frontPoints.get(i).getPointX() + speed);
                }

                for (int i = 0; i < backPoints.size(); i++) {
                    backPoints.get(i).setPointX(frontPoints.get(i).getPointX() + speed + (waveLength / 4));
                }

                // The point pattern repeats every four points, which is one wavelength, so after
                // phase covers a wavelength the points jump back and the curve looks the same.
                // Example: waveLength 600 and speed 2 give a reset every 300 frames.
                if (phase >= waveLength) {
                    phase = 0;
                    advanceWave();
                }
                // buildWavePath returns null while the lists are empty, and that null is stored
                // below; this check recreates both paths before the next rebuild.
                if (frontPath == null) {
                    frontPath = new Path();
                    backPath = new Path();
                }
                frontPath = buildWavePath(frontPath, frontPoints);
                backPath = buildWavePath(backPath, backPoints);
            }

        }
    }

    /**
     * Puts offsetX and every point's x back to the front list's bounds layout, x = i ×
     * waveLength/4 − waveLength. The back list's x values are overwritten from the front list in
     * every later frame.
     */
    private void advanceWave() {
            offsetX = -waveLength;
            for (int i = 0; i < frontPoints.size(); i++) {
                frontPoints.get(i).setPointX(i * (waveLength / 4) - waveLength);
            }
            for (int i = 0; i < backPoints.size(); i++) {
                backPoints.get(i).setPointX(i * (waveLength / 4) - waveLength);
            }
    }

    /**
     * Joins the points as quadratic curves, each using point i+1 as control and i+2 as end. Each
     * curve therefore spans half a wavelength and bulges waveHeight/2 from baseY. The path then
     * runs up to y = 0 at the last point's x, back along the top to offsetX, and closes, so the
     * fill lies between the wave and the top edge. With 9 points, curves end at points 2, 4, 6 and
     * 8.
     */
    private Path buildWavePath(Path path, List<WavePoint> points) {
        if (points == null || points.size() == 0 || frontPath == null || backPath == null) {
            return null;
        }

        path.reset();
        int i = 0;
        path.moveTo(points.get(i).getPointX(), points.get(i).getPointY());

        for (i = 0; i < points.size() - 2; i = i + 2) {
            path.quadTo(points.get(i + 1).getPointX(), points.get(i + 1).getPointY(),
                    points.get(i + 2).getPointX(), points.get(i + 2).getPointY());
        }
        path.lineTo(points.get(i).getPointX(), 0);
        path.lineTo(offsetX, 0);
        path.close();
        return path;
    }
    

    @Override
    public void draw(Canvas canvas) {
        // The back band is drawn second, so it lies over the front one at its lower alpha.
        if (frontPath != null && backPath != null) {
            canvas.drawPath(frontPath, frontPaint);
            canvas.drawPath(backPath, backPaint);
        }
        animator.invalidateDrawable(this);
    }

    public void start() {
        if (!animator.isFinished()) {
            animator.cancel();
        }
        if (running) {
            animator.start();
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        frontPaint.setAlpha(alpha);
        backPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        width = Math.abs(bounds.width());
        height = Math.abs(bounds.height());
        // Example: bounds 400 × 100 with waveHeight 14 give baseY 86, waveLength 600 (integer
        // 400*3/2), offsetX -600, and cycles round(0.667 + 0.5) = 1. Since waveLength is always
        // about 1.5 × width, cycles is 1 for any positive width, so each list gets 9 points.
        baseY = height - waveHeight;
        waveLength = width * 3 / 2;
        offsetX = -waveLength;
        int cycles = (int) Math.round(width / waveLength + 0.5);
        frontPoints.clear();
        backPoints.clear();
        // With the numbers above, front x runs -600, -450 … 600, and y cycles baseY,
        // baseY+waveHeight, baseY, baseY-waveHeight, that is 86, 100, 86, 72.
        for (int i = 0; i < 4 * cycles + 5; i++) {
            float plusY = 0;
            float x = i * (waveLength / 4) - waveLength;
            switch (i % 4) {
                case 0:
                case 2:
                    plusY = 0;
                    break;
                case 1:
                    plusY = waveHeight;
                    break;
                case 3:
                    plusY = -waveHeight;
                    break;
            }
            float y = baseY + plusY;
            frontPoints.add(new WavePoint(x, y));
        }

        // The back list starts a third of a wavelength further left (x = -800 for width 400) and
        // uses the opposite offset sign at each index.
        for (int i = 0; i < 4 * cycles + 5; i++) {
            float plusY = 0;
            float x = i * (waveLength / 4) - waveLength - waveLength / 3;
            switch (i % 4) {
                case 0:
                case 2:
                    plusY = 0;
                    break;
                case 1:
                    plusY = -waveHeight;
                    break;
                case 3:
                    plusY = waveHeight;
                    break;
            }
            float y = baseY + plusY;
            backPoints.add(new WavePoint(x, y));
        }
    }

    public void setColor(int color) {
        this.color = color;
        frontPaint.setColor(color);
        backPaint.setColor(color);
        backPaint.setAlpha((int) (255 * 0.3));
        invalidateSelf();
    }

    public int getColor() {
        return color;
    }

    /**
     * waveHeight is only read by onBoundsChange, so the points keep the old height until the
     * bounds change again.
     */
    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
        invalidateSelf();
    }

    public int getWaveHeight() {
        return waveHeight;
    }
}
