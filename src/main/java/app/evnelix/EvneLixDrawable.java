/*
 * Draws a voice indicator: a bitmap stretched over the drawable's area and, while running, five
 * white rounded bars that bob up and down over it. onBoundsChange lays out the bars' positions,
 * base heights and maximum swing. A repeating 500 ms ValueAnimator then recomputes each bar's
 * rectangle from a sine of the animated phase and invalidates the host view, whose redraw calls
 * draw. start and stop flip the shared running flag, which both the animator callback and draw
 * read, and the host view is held weakly, so each entry point first checks that it is still there.
 */
package app.evnelix;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.VolleyLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EvneLixDrawable extends Drawable {

    /**
     * White, anti-aliased fill shared by all bars, set up once in the constructor.
     */
    private Paint paint;

    /**
     * Shown while running; iconBitmap is shown when stopped.
     */
    private Bitmap bgBitmap;
    private Bitmap iconBitmap;

    /**
     * Five bars, created in the constructor; their rects stay empty until the first animator
     * update.
     */
    List<WaveBar> bars;
    /**
     * 当前前进的相位，[0 - 1]
     */
    float phase = 0;
    /**
     * Bar width and maximum swing are derived in onBoundsChange and stay 0 until the first layout.
     */
    float barWidth = 0;

    private int maxAmplitude = 0;

    /**
     * Held weakly so the drawable does not keep the view alive; each use checks both the reference
     * and its target for null.
     */
    WeakReference<View> viewRef;

    /**
     * Set by start and cleared by stop; while false, the animator callback does nothing and draw
     * shows only iconBitmap.
     */
    boolean running;

    /**
     * Bounds moved to the origin as (0, 0, w, h), so the image and bars are placed in local
     * coordinates and the left/top offset of the real bounds is not applied.
     */
    private Rect bounds;

    private ValueAnimator animator;

    public EvneLixDrawable(View view, float radius) {
        viewRef = new WeakReference<View>(view);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(0xffffffff);

        bars = new ArrayList();
        // 构造出五个bar
        for (int i = 0; i < 5; i++) {
            WaveBar bar = new WaveBar();
            bar.rect = new RectF();
            // Random whole-number offset from 0 to 6, from a double in [0, 2π) truncated, so the
            // five bars swing out of step.
            bar.phase = (int) (Math.random() * 2 * Math.PI);
            bars.add(bar);
        }

        bgBitmap = VolleyLoader.getInstance().get(view.getContext(), R.drawable.cover_voice_bg);
        iconBitmap = VolleyLoader.getInstance().get(view.getContext(), R.drawable.cover_voice);


        // Runs from 0 to 1 linearly every 500 ms and restarts indefinitely until stop cancels it.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames that arrive after stop leave the bars unchanged.
                if (!running) {
                    return;
                }
                phase = (float) animation.getAnimatedValue();

                for (int i = 0; i < bars.size(); i++) {
                    WaveBar bar = bars.get(i);
                    // One full sine cycle per 500 ms period; with maxAmplitude 32, a bar with
                    // offset 0 at phase 0.25 gets sin(π/2)·32 = 32 added to its height.
                    int amplitude = amplitudeAt((float) (phase * 2 * Math.PI), (int) bar.phase);

                    // Centres the bar vertically on radiusY, with base height plus swing split
                    // evenly above and below by integer division; since (int)(0.3·A) is never
                    // below A/5 for a bar area height A, height plus swing is never negative.
                    bar.rect.set(bar.centerX - barWidth / 2,
                            bar.radiusY - (bar.height + amplitude) / 2,
                            bar.centerX + barWidth / 2,
                            bar.radiusY + (bar.height + amplitude) / 2
                    );
                }
                // Asks the host view to redraw so draw picks up the new rects; a view that has
                // been collected is skipped.
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().invalidate();
                }
            }
        });
    }

    /**
     * Lays out the bars for a new size; for a 200×200 area the bar area is 160×160, barWidth
     * 160/16 = 10, maxAmplitude 32, dx 26 and start 100 − 80 = 20, so the bar centres land at 46,
     * 72, 98, 124 and 150.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;
        this.bounds = new Rect(0, 0, w, h);

        int barAreaWidth = (int) (w * 0.8f);
        int barAreaHeight = (int) (h * 0.8f);
        barWidth = barAreaWidth / 16;
        maxAmplitude = barAreaHeight / 5;
        // barWidth and maxAmplitude are already updated at this point; on an empty size the bars
        // keep their previous layout.
        if (barAreaWidth <= 0 || barAreaHeight <= 0) {
            return;
        }
        // 总间隔为1/6的刨内
        int dx = barAreaWidth / 6;
        int start = this.bounds.centerX() - barAreaWidth / 2;

        for (int i = 0; i < bars.size(); i++) {
            start += dx;
            WaveBar b = bars.get(i);
            // Base heights are 30/50/70/50/30% of the bar area height, tallest in the middle; with
            // a 160 px area the outer bars get 48 and the next pair 80.
            b.height = barHeightFor(i, barAreaHeight);
            b.centerX = start;
            b.radiusX = start;
            // Vertical centre of the full height, also passed as the y corner radius in drawBars,
            // just as radiusX equals the centre x.
            b.radiusY = h / 2;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn once the view is gone or not VISIBLE, whatever the running state.
        if (viewRef == null || viewRef.get() == null || viewRef.get().getVisibility() != View.VISIBLE) {
            return;
        }
        // bounds is null until onBoundsChange runs, so drawing before the first layout is
        // skipped here.
        if (bounds == null || bounds.height() == 0) {
            return;
        }
        // The image is drawn first so the bars paint on top of it.
        drawImage(canvas, running);
        if (running) {
            drawBars(canvas);
        }
    }

    private void drawImage(Canvas canvas, boolean isOn) {
        // Stretched over the whole local bounds with no paint.
        Bitmap bitmap = isOn ? bgBitmap : iconBitmap;
        canvas.drawBitmap(bitmap, null, bounds, null);
    }

    private void drawBars(Canvas canvas) {
        for (int i = 0; i < bars.size(); i++) {
            WaveBar bar = bars.get(i);
            canvas.drawRoundRect(bar.rect, bar.radiusX, bar.radiusY, paint);
        }
    }


    /**
     * Ignored if already running, so a second call does not restart the animation; also ignored
     * once the view is gone, leaving running false.
     */
    public void start() {
        if (viewRef == null || viewRef.get() == null || running) {
            return;
        }

        running = true;
        animator.start();
    }

    /**
     * Cancels the animator, after which draw shows iconBitmap and no bars; there is no running
     * check, so it may be called when already stopped.
     */
    public void stop() {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }

        running = false;
        animator.cancel();
    }


    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }


    class WaveBar {
        float centerX;
        float radiusX, radiusY;

        RectF rect;
        /**
         * 当前相位
         */
        float phase;
        int height;
    }

    /**
     * 按相位计算bar的高度偏移
     */
    private int amplitudeAt(float phase, int index) {
        // index is the bar's integer offset added to the phase in radians; the result lies within
        // ±maxAmplitude, truncated toward zero.
        return (int) (maxAmplitude * Math.sin(index + phase));
    }

    /**
     * Bar的最大高度，第一个小
     */
    private int barHeightFor(int i, int height) {
        // Symmetric height profile for the five bars; any other index gets height 0.
        switch (i) {
            case 0:
                return (int) (height * 0.3);
            case 1:
                return height / 2;
            case 2:
                return (int) (height * 0.7);
            case 3:
                return height / 2;
            case 4:
                return (int) (height * 0.3);
        }
        return 0;
    }

    /**
     * Repeats the animator callback's rect update, driven by an Animation's interpolated time in
     * [0, 1] instead.
     */
    private class WaveAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (!running) {
                return;
            }

            phase = interpolatedTime;

            for (int i = 0; i < bars.size(); i++) {
                WaveBar bar = bars.get(i);
                int amplitude = amplitudeAt((float) (phase * 2 * Math.PI), (int) bar.phase);

                bar.rect.set(bar.centerX - barWidth / 2,
                        bar.radiusY - (bar.height + amplitude) / 2,
                        bar.centerX + barWidth / 2,
                        bar.radiusY + (bar.height + amplitude) / 2
                );
            }
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().invalidate();
            }

        }

    }

}
