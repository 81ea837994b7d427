/*
 * A RelativeLayout panel that follows a horizontal finger drag and then slides fully out to the
 * right or springs back, with no child views moving themselves. Drags change scrollOffset, and on
 * release startSettleAnimation picks a direction and a duration. MagazineAnimation then writes its
 * interpolated time into animationProgress, and dispatchDraw combines that with scrollOffset and
 * direction into one canvas shift. enter() and dismiss() run the same animation from fixed
 * starting values, and touches are ignored while state is STATE_CLOSING.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.Util;

public class MagazineView extends RelativeLayout {
    static final int STATE_OPEN = 0;
    static final int STATE_CLOSING = 1;
    private static final int DIRECTION_FORWARD = 10;
    static final int DIRECTION_BACKWARD = 11;
    protected static final int PAGE_FLIP_MODE = 2;
    private static final long ANIMATION_DURATION = 300L;
    IOnTouchCallBackListener touchCallBackListener;
    /**
     * One Animation instance is reused, so every start first sets its duration and, where needed,
     * its interpolator.
     */
    private MagazineAnimation flipAnimation = new MagazineAnimation();
    int state;
    float animationProgress;
    int direction = DIRECTION_BACKWARD;
    /**
     * Touch handling clamps this to the range from -pageWidth to 0, so the children are shown
     * shifted right by its magnitude.
     */
    float scrollOffset;
    private int pageWidth;
    private int minSwipeDistance;
    private Paint paint;
    private VelocityTracker velocityTracker;
    private Point downPoint = new Point();
    private Point movePoint = new Point();
    private float lastTouchX;
    float totalMoveDistance;

    public MagazineView(Context context) {
        super(context);
        init(context);
    }

    public MagazineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        minSwipeDistance = Util.dipToPixel(context, 5);
        // The travel distance of a full slide is one bookshelf row height plus 40dp.
        pageWidth = BookImageView.rowHeight + Util.dipToPixel(context, 40);
        paint = new Paint();
    }

    protected void dispatchDraw(Canvas canvas) {
        // BACKWARD goes from |scrollOffset| at progress 0 to pageWidth at progress 1, which slides
        // the page out. FORWARD goes from |scrollOffset| down to 0, which springs the page back.
        // For example, with scrollOffset -100 and pageWidth 400, halfway through BACKWARD gives
        // 100+300*0.5=250 and halfway through FORWARD gives 50.
        canvas.translate(direction == DIRECTION_BACKWARD ? -scrollOffset + (pageWidth - Math.abs(scrollOffset)) * animationProgress : -scrollOffset * (1.0f - animationProgress), 0.0f);
        super.dispatchDraw(canvas);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // This is set here as well, because after interception onTouchEvent gets MOVE
                // events without a DOWN, and the first dx must be measured from the down point.
                lastTouchX = x;
                downPoint.x = (int) x;
                downPoint.y = (int) y;
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.x = (int) x;
                movePoint.y = (int) ev.getY();
                int range = Util.calculateA2B(downPoint, movePoint);
                float k = Util.calculateGradient(downPoint, movePoint);
                // The gesture is taken from the children only after it has moved at least
                // minSwipeDistance, and only when the magnitude of the gradient that Util reports
                // for the two points is above 2.
                if (range >= minSwipeDistance && Math.abs(k) > 2) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // This swallows every touch while a settle or dismiss animation is running, so a new drag
        // cannot break into it.
        if (state == STATE_CLOSING) {
            return true;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running settle, and the drag starts again from an
                // unshifted page.
                clearAnimation();
                scrollOffset = 0;
                totalMoveDistance = 0;
                lastTouchX = x;
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger right gives a negative dx, which makes scrollOffset more
                // negative and pushes the page further right.
                float dx = lastTouchX - x;
                totalMoveDistance += Math.abs(dx);
                if (scrollOffset > 0)
                    scrollOffset += dx / 2;
                else
                    scrollOffset += dx;
                if (scrollOffset > 0)
                    scrollOffset = 0;
                if (scrollOffset < -pageWidth)
                    scrollOffset = -pageWidth;
                // The tracker is created lazily here too, because an intercepted gesture reaches
                // this method without its DOWN.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                lastTouchX = x;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // The unit 1000 makes getXVelocity return pixels per second, and a positive
                    // value means a rightward fling.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = (int) velocityTracker.getXVelocity();
                }
                startSettleAnimation(velocity);
                break;
        }
        return true;
    }

    private void startSettleAnimation(int velocity) {
        state = STATE_CLOSING;
        int minVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        if (scrollOffset > minSwipeDistance) {
            flipAnimation.setInterpolator(new OvershootInterpolator(1.5f));
            direction = DIRECTION_FORWARD;
            // Durations scale with the distance left to travel. For pageWidth 400 and offset -100,
            // sliding out takes (400-100)*300/400=225ms and springing back takes 100*300/400=75ms.
            flipAnimation.setDuration((long) (Math.abs(scrollOffset) * ANIMATION_DURATION / pageWidth));
        } else {
            flipAnimation.setInterpolator(new LinearInterpolator());
            // A tap, a drag past half the width or a fast fling slides the page out; otherwise it springs back
            if (totalMoveDistance < minSwipeDistance || Math.abs(scrollOffset) > pageWidth / 2 || (velocity > minVelocity << 1 && scrollOffset < 0)) {
                direction = DIRECTION_BACKWARD;
                flipAnimation.setDuration((long) ((pageWidth - Math.abs(scrollOffset)) * ANIMATION_DURATION / pageWidth));
            } else {
                direction = DIRECTION_FORWARD;
                flipAnimation.setDuration((long) (Math.abs(scrollOffset) * ANIMATION_DURATION / pageWidth));
            }
        }
        startAnimation(flipAnimation);
    }

    public void setOnTouchCallBackListener(IOnTouchCallBackListener touchCallBackListener) {
        this.touchCallBackListener = touchCallBackListener;
    }

    class MagazineAnimation extends Animation {

        private MagazineAnimation() {
        }

        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // initialize runs on each startAnimation, so a fresh listener bound to this view is
            // attached every time.
            setAnimationListener(new MagazineAnimationListener(MagazineView.this));
        }

        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Only the progress is recorded and the Transformation is left unused. The redraw then
            // applies the shift through dispatchDraw.
            animationProgress = interpolatedTime;
            invalidate();
        }
    }

    public interface IOnTouchCallBackListener {
        public void OnTouchCallBack();
    }

    public void enter() {
        direction = DIRECTION_FORWARD;
        state = STATE_OPEN;
        clearAnimation();
        // FORWARD from -pageWidth moves the shift from pageWidth down to 0, so the panel slides in
        // from the right over the full 300ms.
        scrollOffset = -pageWidth;
        animationProgress = 1;
        flipAnimation.setDuration(ANIMATION_DURATION);
        startAnimation(flipAnimation);
    }

    public void dismiss() {
        // A second call during an exit is ignored, so the running slide is not restarted.
        if (state == STATE_CLOSING) {
            return;
        }
        direction = DIRECTION_BACKWARD;
        state = STATE_CLOSING;
        // With offset 0 and BACKWARD, the shift runs from 0 to pageWidth, which is a full slide
        // out.
        scrollOffset = 0;
        animationProgress = 0;
        flipAnimation.setDuration(ANIMATION_DURATION);
        startAnimation(flipAnimation);
    }
}
