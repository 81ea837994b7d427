/*
 * Draws a circular progress ring with a centred percentage label and animates it toward a target
 * value. A setter stores the target, saves the shown value as the start and clears the start time.
 * Each draw then stamps that time, eases the value from start to target, and paints the track, the
 * arc and the text. It then reports the value to the listener and requests another frame until the
 * eased fraction reaches 1. Setters may run off the creating thread, because refresh switches to
 * postInvalidate there.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import app.color.ThemeColors;

public class SmoothProgressArc extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint textPaint;

    /**
     * Angle where both arcs begin. Canvas counts degrees clockwise from 3 o'clock, so -90 starts
     * the ring at 12 o'clock.
     */
    private float startAngle;

    private RectF arcRect;

    private Interpolator interpolator;
    /**
     * Value drawn on the last frame; the next animation starts from it, and getAnimationDuration
     * uses it to pick the duration.
     */
    private float animatedProgress;
    private float sweepAngle;
    private float targetProgress;
    private int color;
    private int strokeWidth;
    /**
     * Id of the thread that ran init; refresh compares it with the calling thread.
     */
    private int ownerTid;

    private static final int START_ANGLE = -90;
    private static final float FULL_CIRCLE = 360f;
    private long animationDuration;
    /**
     * Uptime in ms of the first frame of the current animation, or INVALID_VALUE until
     * drawProgress stamps it, so the clock starts at the first draw rather than at the setter
     * call.
     */
    private long animationStartTime;
    private float startProgress;
    private ProgressListener progressListener;

    public static final int INVALID_VALUE = -1;

    public interface ProgressListener {

        /**
         * 进度回调
         */
        void onProgress(float ratio);
    }

    private StringBuilder textBuilder = new StringBuilder(4);
    private boolean useCenter = false;

    public SmoothProgressArc(Context context) {
        super(context);
        init(context);
    }

    public SmoothProgressArc(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmoothProgressArc(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ownerTid = Process.myTid();

        strokeWidth = Util.dipToPixel2(context, 3);

        trackPaint = new Paint();
        trackPaint.setColor(ThemeColors.withAlpha(context.getResources().getColor(R.color.color_common_text_primary), 0.1f));
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_color_font));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_color_font));
        textPaint.setTextSize(Util.dipToPixel2(APP.getAppContext(), 13));
        textPaint.setTextAlign(Paint.Align.CENTER);
        useCenter = false;

        startAngle = START_ANGLE;
        arcRect = new RectF();
        interpolator = new DecelerateInterpolator(2);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setColor(int color) {
        this.color = color;
        progressPaint.setColor(this.color);
    }

    public void setProgress(float progress) {
        setProgressAnimated(progress, true);
    }

    public void setProgressAnimated(float progress, boolean animated) {
        // 每次render时开始progress均为初始progress
        targetProgress = progress;
        // A target of 0 snaps the shown value to 0 at once, so the ring resets instead of
        // animating backwards.
        if (targetProgress == 0) {
            animatedProgress = 0;
        }
        startProgress = animatedProgress;
        animationStartTime = INVALID_VALUE;
        if (animated) {
            animationDuration = getAnimationDuration();
        } else {
            animationDuration = 0;
        }
        refresh();
    }

    /**
     * Milliseconds for the next animation. From 0 toward a target below 1 it is 12000, a slow
     * creep; from 0 to 1 or more it is 50. Otherwise it is 100 below 0.8, 80 from 0.8 and 20 from
     * 0.95. For example, a shown value of 0.85 gives 80 ms.
     */
    private int getAnimationDuration() {
        return animatedProgress == 0
                ? (targetProgress < 1 ? 12 * 1000 : 50)
                : (animatedProgress >= 0.95 ? 20 : (animatedProgress >= 0.8 ? 80 : 100)); // 动画结束前减速
    }

    public float getTargetProgress() {
        return targetProgress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by half the stroke so the stroke, which is centred on the rectangle's edge, stays
        // inside the view: a 100x100 view with a 6 px stroke gives (3, 3, 97, 97).
        arcRect.set(0, 0, getWidth(), getHeight());
        arcRect.inset(strokeWidth / 2f, strokeWidth / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawProgress(canvas);
    }

    protected void drawProgress(Canvas canvas) {
        long currentTime = SystemClock.uptimeMillis(); // 当前毫米数
        float interpolatedTime;
        // Zero duration means the fraction is 1 and the target shows in this single frame.
        if (animationDuration == 0) {
            interpolatedTime = 1;
        } else {
            if (animationStartTime == INVALID_VALUE) {
                animationStartTime = currentTime; // 动画开始毫米数
            }
            // Elapsed time clamped into 0..1; 40 ms into a 100 ms animation gives 0.4.
            interpolatedTime = currentTime - animationStartTime <= 0
                    ? 0
                    : currentTime - animationStartTime >= animationDuration
                    ? 1
                    : (float) (currentTime - animationStartTime) / animationDuration; // 动画进行时间比例(0f-1f)
        }
        // With the default DecelerateInterpolator(2), which computes 1-(1-x)^4, an input of 0.4
        // becomes about 0.87.
        float transformedTime = interpolator.getInterpolation(interpolatedTime);

        // 底层背景圆环
        canvas.drawArc(arcRect, startAngle, FULL_CIRCLE, useCenter, trackPaint);

        // 动画过度进度
        animatedProgress = startProgress + (targetProgress - startProgress) * transformedTime;
        // The sweep runs clockwise from startAngle; 0.25 gives 90 degrees, a quarter ring.
        sweepAngle = FULL_CIRCLE * animatedProgress;
        canvas.drawArc(arcRect, startAngle, sweepAngle, useCenter, progressPaint);

        // 绘制百分比
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Places the baseline so that a box of height textHeight, measured from font top to
        // bottom, is centred vertically in the view.
        float textBaseline = getHeight() - (getHeight() - textHeight) / 2 - fontMetrics.bottom; // 文字垂直中心+文字基线到度线差值-字体下延距离
        // One builder is cleared and refilled on every frame instead of making a new one.
        textBuilder.delete(0, textBuilder.length());
        // The int cast truncates, so 0.999 shows as 99%.
        textBuilder.append((int) (animatedProgress * 100)).append("%");
        canvas.drawText(textBuilder.toString(), getWidth() / 2, textBaseline, textPaint);

        // Called on every frame, on the drawing thread, with the eased value rather than the
        // target.
        notifyProgress(animatedProgress);

        // Keeps requesting frames until the eased fraction is exactly 1.
        if (transformedTime != 1) {
            invalidate();
        }
    }

    private void notifyProgress(float progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    /**
     * From a thread other than the creating one, postInvalidate queues the redraw; otherwise
     * invalidate is called directly.
     */
    private void refresh() {
        if (ownerTid != Process.myTid()) {
            postInvalidate();
        } else {
            invalidate();
        }
    }
}
