/*
 * Draws a two-ball loading indicator in which two colored circles on one horizontal line trade
 * places and sizes, with the larger one painted on top. BallAnimator.onUpdate splits the progress
 * v into four quarters. In each quarter it interpolates each ball's radius between min, mid and
 * max, and its horizontal offset between -1, 0 and 1 times distance. It stores the results in the
 * two Ball objects and calls invalidateSelf, and draw reads them back. startBallAnimation and
 * stopBallAnimation control the animator. The color, radius and distance setters only apply while
 * an animator exists and is not running.
 */
package com.torbedor.iReader.ui.extension.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.BaseAnimator;

public class BallProgressBarDrawable extends Drawable {

    /**
     * Sizes are converted from dp to pixels once, when the class loads, using the application
     * context.
     */
    private final static int DEFAULT_MAX_RADIUS = Util.dipToPixel(APP.getAppContext(), 10);
    private final static int DEFAULT_MIN_RADIUS = Util.dipToPixel(APP.getAppContext(), 3);
    private final static int DEFAULT_DISTANCE = Util.dipToPixel(APP.getAppContext(), 15);
    private final static int DEFAULT_DURATION = 1000;
    private final static int YELLOW_COLOR = Color.parseColor("#F4C13A");
    private final static int RED_COLOR = Color.parseColor("#E1716A");

    private Paint paint;
    private BallAnimator animator;
    private Ball ballOne, ballTwo;
    private float centerX, centerY;

    private float maxRadius = DEFAULT_MAX_RADIUS;
    private float minRadius = DEFAULT_MIN_RADIUS;
    /**
     * The midpoint between the two radii, computed once in initBalls. With 30 px and 9 px it is
     * 19.5 px.
     */
    private float midRadius;
    private int distance = DEFAULT_DISTANCE;
    private long duration = DEFAULT_DURATION;

    public BallProgressBarDrawable() {
        initBalls();
    }

    private void initBalls() {
        ballOne = new Ball();
        ballTwo = new Ball();
        ballOne.setColor(YELLOW_COLOR);
        ballTwo.setColor(RED_COLOR);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        animator = new BallAnimator();
        midRadius = (maxRadius + minRadius) * 0.5f;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Centers come from the bounds' width and height with integer division, so a width of 101
        // gives 50.
        centerX = bounds.width() / 2;
        centerY = bounds.height() / 2;
        // Both balls start at the center with radius 0, so nothing is visible until the first
        // animation update.
        ballOne.setCenterX(centerX);
        ballTwo.setCenterX(centerX);
    }

    @Override
    public void draw(Canvas canvas) {
        if (animator != null) {
            animator.invalidateDrawable(this);
        }
        // The larger ball is drawn second so it overlaps the smaller one.
        if (ballOne.getRadius() > ballTwo.getRadius()) {
            paint.setColor(ballTwo.getColor());
            canvas.drawCircle(ballTwo.getCenterX(), centerY, ballTwo.getRadius(), paint);
            paint.setColor(ballOne.getColor());
            canvas.drawCircle(ballOne.getCenterX(), centerY, ballOne.getRadius(), paint);
        } else {
            paint.setColor(ballOne.getColor());
            canvas.drawCircle(ballOne.getCenterX(), centerY, ballOne.getRadius(), paint);
            paint.setColor(ballTwo.getColor());
            canvas.drawCircle(ballTwo.getCenterX(), centerY, ballTwo.getRadius(), paint);
        }
    }

    /**
     * 设置Drawable的透明度
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * 设置Drawable的ColorFilter
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    /**
     * 获取drawable的透明度
     */
    @Override
    public int getOpacity() {
        // TRANSLUCENT because only the two circles are painted and the rest of the bounds stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * TypeEvaluator
     */
    public float evaluate(float fraction, float startValue, float endValue) {
        // Linear interpolation. For example, a fraction of 0.5 between 19.5 and 30 gives 24.75.
        return fraction * (endValue - startValue) + startValue;
    }

    public void setOneBallColor(int color) {
        // Color changes are ignored while the animation runs.
        if (animator != null && !animator.isRunning()) {
            ballOne.setColor(color);
        }
    }

    public void setmTwoBallColor(int color) {
        if (animator != null && !animator.isRunning()) {
            ballTwo.setColor(color);
        }
    }

    public void setMaxRadius(float maxRadius) {
        if (animator != null && !animator.isRunning()) {
            this.maxRadius = maxRadius;
        }
    }

    public void setMinRadius(float minRadius) {
        if (animator != null && !animator.isRunning()) {
            this.minRadius = minRadius;
        }
    }

    public void setmDistance(int distance) {
        if (animator != null && !animator.isRunning()) {
            this.distance = distance;
        }
    }

    public void setmDuration(long duration) {
        // Unlike the other setters, duration is applied to the existing animator even while it
        // runs.
        this.duration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    public void startBallAnimation() {
        // After stopBallAnimation cleared the animator, a new one is built here.
        if (animator == null) {
            animator = new BallAnimator();
        }
        if (!animator.isRunning()) {
            animator.setDuration(duration);
            animator.start();
            // Triggers the first draw so the ball positions start updating.
            invalidateSelf();
        }
    }

    public void stopBallAnimation() {
        if (animator != null) {
            animator.cancel();
            // Cleared so the next start builds a fresh animator.
            animator = null;
        }
    }

    private class BallAnimator extends BaseAnimator {

        @Override
        public void markRunning() {
            // Repeat settings and the decelerate interpolator are reapplied each time the animator
            // is marked running, before the base class takes over.
            setRepeatMode(-1);
            setRepeatCount(-1);
            setInterpolator(new DecelerateInterpolator());
            super.markRunning();
        }

        @Override
        protected void onUpdate(float v) {
            // These defaults survive only when v is above 1, because every v below 0.25, including
            // negatives, takes the first branch.
            float ballOneAnimRadius = 0, ballTwoAnimRadius = 0;
            float ballOneAnimTransX = -1, ballTwoAnimTransX = 1;
            // In the first quarter ball one grows from mid to max while moving from -1 to 0. At v
            // = 0.125 the fraction is 0.5, so its offset is -0.5.
            if (v < 0.250) {
                float fraction = 4 * v;
                ballOneAnimRadius = evaluate(fraction, midRadius, maxRadius);
                ballTwoAnimRadius = evaluate(fraction, midRadius, minRadius);
                ballOneAnimTransX = evaluate(fraction, -1f, 0f);
                ballTwoAnimTransX = evaluate(fraction, 1f, 0f);
            }

            // In the second quarter ball one shrinks back to mid while moving right to +1, and
            // ball two moves left to -1, so the balls have swapped sides.
            if (v >= 0.250 && v < 0.500) {
                float fraction = 4 * (v - 0.250f);
                ballOneAnimRadius = evaluate(fraction, maxRadius, midRadius);
                ballTwoAnimRadius = evaluate(fraction, minRadius, midRadius);
                ballOneAnimTransX = evaluate(fraction, 0f, 1f);
                ballTwoAnimTransX = evaluate(fraction, 0f, -1f);
            }

            // In the third quarter the roles reverse: ball two grows to max as both balls return
            // toward the center.
            if (v >= 0.500 && v < 0.750) {
                float fraction = 4 * (v - 0.500f);
                ballOneAnimRadius = evaluate(fraction, midRadius, minRadius);
                ballTwoAnimRadius = evaluate(fraction, midRadius, maxRadius);
                ballOneAnimTransX = evaluate(fraction, 1f, 0f);
                ballTwoAnimTransX = evaluate(fraction, -1f, 0f);
            }

            // In the last quarter both balls head back to their starting offsets and mid radius,
            // so v = 1 matches v = 0 and the loop joins up seamlessly.
            if (v >= 0.750 && v <= 1.000) {
                float fraction = 4 * (v - 0.750f);
                ballOneAnimRadius = evaluate(fraction, minRadius, midRadius);
                ballTwoAnimRadius = evaluate(fraction, maxRadius, midRadius);
                ballOneAnimTransX = evaluate(fraction, 0f, -1f);
                ballTwoAnimTransX = evaluate(fraction, 0f, 1f);
            }

            // The offset is scaled by distance in pixels, so an offset of -1 places the ball one
            // full distance left of center.
            float centerX1 = centerX + ballOneAnimTransX * distance;
            float centerX2 = centerX + ballTwoAnimTransX * distance;
            ballOne.setCenterX(centerX1);
            ballOne.setRadius(ballOneAnimRadius);
            ballTwo.setCenterX(centerX2);
            ballTwo.setRadius(ballTwoAnimRadius);
            invalidateSelf();
        }
    }


    /**
     * Mutable holder for one ball's radius, horizontal center and color; the vertical center is
     * shared through centerY.
     */
    public class Ball {
        private float radius;
        private float centerX;
        private int color;

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getCenterX() {
            return centerX;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
