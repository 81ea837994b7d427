/*
 * Hosts its first child as a sliding panel that can be dragged sideways, flung, or animated fully
 * in and out, with a shadow strip at its right edge and a dimmed area beside it.
 * onInterceptTouchEvent decides whether a gesture belongs to the panel. onTouchEvent moves the
 * panel, and on release it hands off to finishDrag, which picks open or closed and calls
 * startScroll. startScroll drives mScroller, and dispatchDraw applies each scroller position to
 * the panel, so motion only advances while frames keep being invalidated. By default the panel
 * enters from the left, and subclasses may override isAnimationLeftIn.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.tools.Util;

public abstract class AbsGestureWindow extends AbsWindow {

    /**
     * Twice this value is the release speed, in px/s, above which finishDrag follows the fling
     * direction whatever the panel's position.
     */
    private int minFlingVelocity;
    /**
     * upper bound of the scroll duration in milliseconds
     */
    private static final int maxScrollDuration = 400;
    /**
     * The first child, fetched again on every layout; it is null until the first onLayout, which
     * onCloseAnimation checks for.
     */
    private View contentView;
    private Drawable shadowDrawable;

    private int shadowWidth;
    /**
     * X of the previous touch event; each drag move shifts the panel by the difference from it.
     */
    protected float mLastMotionX;

    protected static final int TOUCH_STATE_REST = 0;

    protected static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Compared with the absolute value from Util.calculateGradient: above it, a move past the slop
     * starts a panel drag in onInterceptTouchEvent.
     */
    protected static final int GRADIENT = 2;

    protected Scroller mScroller;
    protected int mTouchState;
    private int touchSlop;

    private Paint shadowPaint;
    /**
     * Peak opacity of the dim overlay, approached only as the panel's right edge nears its full
     * width.
     */
    private float shadowAlpha = 0.7f;

    private Point downPoint;
    private Point movePoint;

    private VelocityTracker velocityTracker;

    /**
     * Set once a move past the slop has an absolute gradient below 0.8; for the rest of the
     * gesture onInterceptTouchEvent then returns false, so the children keep the touch.
     */
    private boolean isGestureMoved = false;
    private boolean enableScroll = true;

    /**
     * Added to the child's current left in onLayout; it stays 0 in this class.
     */
    private int contentOffset = 0;

    /**
     * True while children use hardware layers; startScroll and the first drag move turn them on,
     * and a finished scroll turns them off.
     */
    private boolean isLayerEnabled = false;
    /**
     * Set by onEnterAnimation so the enter slide starts in onLayout, once the panel's width is
     * known.
     */
    private boolean pendingEnterScroll = false;

    /**
     * True when the gesture began on the dimmed area with no animation running; a release without
     * a drag past the slop then closes the panel.
     */
    private boolean isEdgeTouch = false;

    public AbsGestureWindow(Context context) {
        super(context);
    }

    public AbsGestureWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGestureWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AbsGestureWindow(Context context, BaseBook book) {
        super(context);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {

            // computeScrollOffset returns true while a scroll runs and once more on the frame it
            // finishes. The panel is shifted by the gap between the scroller's x and its current
            // left, so repeated frames don't add up.
            if (mScroller.computeScrollOffset()) {
                int currX = mScroller.getCurrX();
                contentView.offsetLeftAndRight(currX - contentView.getLeft());

                // On the finishing frame, a panel left away from 0 has slid out, so the window is
                // closed at once.
                if (mScroller.isFinished()) {
                    if (isLayerEnabled)
                        setChildrenLayerType(false);
                    if (contentView.getLeft() != 0) {
                        closeWithoutAnimation();
                    }
                }
                // Requests the next frame; without it the slide would stop after one step.
                ViewCompat.postInvalidateOnAnimation(this);
            }

            super.dispatchDraw(canvas);

            shadowDrawable.setBounds(contentView.getRight(), 0, contentView.getRight()
                    + shadowWidth, getMeasuredHeight());
            shadowDrawable.draw(canvas);
            // The dim overlay fades with the panel: for a 1000 px panel whose right edge is at
            // 500, alpha is (int)(0.5 * 0.7 * 255) = 89. It is skipped when the panel fills the
            // window or is fully off to the left.
            if (contentView.getRight() < getMeasuredWidth() && contentView.getRight() > 0) {
                float factor = (float) contentView.getRight() / (float) contentView.getMeasuredWidth();
                shadowPaint.setAlpha((int) (factor * shadowAlpha * 255));
                canvas.drawRect(contentView.getRight(), 0, getMeasuredWidth(),
                        getMeasuredHeight(), shadowPaint);
            }
        } catch (Exception e) {
            // Any exception while drawing is printed and swallowed, so the rest of that frame is
            // not drawn.
            e.printStackTrace();
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        Interpolator interpolator = AnimationUtils.loadInterpolator(context,
                R.anim.interpolator_decelerate);
        mScroller = new Scroller(context, interpolator);
        mTouchState = TOUCH_STATE_REST;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        downPoint = new Point();
        movePoint = new Point();

        // Goes from transparent at its right end to a translucent gray at its left, so it darkens
        // toward the panel edge.
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{
                0x00000000, 0x55333333
        });
        shadowWidth = Util.dipToPixel(context, 5);
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);

        disableAnimation();

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCloseAnimation();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableScroll) {
            return super.onInterceptTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionX = x;
            downPoint.x = (int) x;
            downPoint.y = (int) y;
            isGestureMoved = false;
        }

        // While the global flag in APP is off, moves are left to the default handling. Any other
        // action turns the flag back on, so it lasts only until the gesture's next non-move event.
        if (!APP.getEnableScrollToLeft()) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return super.onInterceptTouchEvent(event);
            } else {
                APP.setEnableScrollToLeft(true);
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a running slide is taken at once, so onTouchEvent can stop the
                // animation.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                // Already dragging: keep the gesture only while the finger is over the panel, left
                // of its right edge.
                if (mTouchState != TOUCH_STATE_REST) {
                    return x < contentView.getRight() || super.onInterceptTouchEvent(event);
                }

                movePoint.x = (int) x;
                movePoint.y = (int) event.getY();

                int dis = Util.calculateA2B(downPoint, movePoint);
                float gradient = Util.calculateGradient(downPoint, movePoint);
                // Nothing is decided until the finger has moved touchSlop from the down point;
                // gradients between 0.8 and GRADIENT leave the choice open for later moves.
                if (!isGestureMoved && dis >= touchSlop) {
                    if (Math.abs(gradient) > GRADIENT) {
                        // Resetting mLastMotionX here makes the first panel move start from this
                        // point rather than from the down point.
                        mLastMotionX = x;
                        mTouchState = TOUCH_STATE_SCROLLING;
                        isEdgeTouch = false;
                        break;
                    }
                    if (mTouchState != TOUCH_STATE_SCROLLING && Math.abs(gradient) < 0.8f) {
                        isGestureMoved = true;
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        // Intercept only in a drag state that no earlier move has handed to the children.
        return mTouchState != TOUCH_STATE_REST && !isGestureMoved;
    }

    /**
     * whether set children layer type to LAYER_TYPE_HARDWARE
     */
    private void setChildrenLayerType(boolean isTransition) {
        // Recording the state lets dispatchDraw, startScroll and the drag code know whether layers
        // still need turning on or off.
        isLayerEnabled = isTransition;
        int layerType = isTransition ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ViewCompat.setLayerType(child, layerType, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The panel keeps its current left, so a layout pass during a drag or slide doesn't snap
        // it back.
        contentView = getChildAt(0);
        int cl = contentView.getLeft() + contentOffset;
        contentView.layout(cl, 0, cl + contentView.getMeasuredWidth(),
                contentView.getMeasuredHeight());

        // Left-in example with a 1000 px panel and a shadowWidth of 15 px: the slide runs from
        // -1015 by +1015 to 0, taking the full 400 ms because its velocity is 0.
        if (pendingEnterScroll) {
            if (isAnimationLeftIn()) {
                startScroll(-contentView.getWidth() - shadowWidth, contentView.getWidth()
                        + shadowWidth, 0);
            } else {
                startScroll(contentView.getWidth() + shadowWidth, -(contentView.getWidth()
                        + shadowWidth), 0);
            }

            pendingEnterScroll = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling disabled, every event is consumed and nothing moves.
        if (!enableScroll) {
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isGestureMoved = false;
            }
        }

        if (!APP.getEnableScrollToLeft()) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return super.onTouchEvent(event);
            } else {
                APP.setEnableScrollToLeft(true);
            }
        }

        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on the panel during a slide freezes it: the aborted scroller reports
                // finished, so dispatchDraw no longer moves the panel from where it was last
                // drawn.
                if (!mScroller.isFinished() && x < contentView.getRight()) {
                    isEdgeTouch = false;
                    stopAnimation();
                }

                /*
                 * edge touch
                 */
                isEdgeTouch = mScroller.isFinished() && x > contentView.getRight();

                mLastMotionX = x;
                // The tracker is made only when absent, so the DOWN is recorded only into a new
                // tracker; cleanState releases it at each release.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mLastMotionX;
                movePoint.x = (int) x;
                movePoint.y = (int) event.getY();

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }

                velocityTracker.addMovement(event);

                float curLeft = contentView.getLeft();
                // Uses the downPoint stored by onInterceptTouchEvent. The panel moves only past
                // touchSlop, and only while its new left stays within [-width, 0] when it enters
                // from the left, or within [0, width] otherwise.
                if (Util.calculateA2B(downPoint, movePoint) >= touchSlop) {

                    if ((isAnimationLeftIn() && curLeft + deltaX <= 0 && curLeft + deltaX >= -contentView.getWidth())
                            || (!isAnimationLeftIn() && curLeft + deltaX >= 0 && curLeft + deltaX <= contentView.getWidth())) {

                        // The first qualifying move only turns on hardware layers, so that event's
                        // delta is not applied.
                        if (!isLayerEnabled) {
                            setChildrenLayerType(true);
                        } else {
                            contentView.offsetLeftAndRight((int) deltaX);
                            ViewCompat.postInvalidateOnAnimation(this);
                        }
                    }

                    // Once the finger drags past the slop, a touch that began on the dim area
                    // becomes a normal drag.
                    isEdgeTouch = false;
                }

                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                int initialVelocity = 0;

                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Velocity in pixels per second; it stays 0 when no tracker exists.
                    velocityTracker.computeCurrentVelocity(1000);
                    initialVelocity = (int) velocityTracker.getXVelocity();
                }

                // A tap on the dim area slides the panel out from where it is, with velocity 0 and
                // so the full 400 ms.
                if (isEdgeTouch) {
                    isEdgeTouch = false;
                    if (isAnimationLeftIn()) {
                        startScroll(contentView.getLeft(),
                                -contentView.getWidth() - shadowWidth - contentView.getLeft(), 0);
                    } else {
                        startScroll(contentView.getLeft(),
                                contentView.getWidth() + shadowWidth - contentView.getLeft(), 0);
                    }
                } else {
                    finishDrag(x, initialVelocity);
                }
            }
            break;
        }

        return true;
    }

    @Override
    public void onEnterAnimation() {
        // Only flags the slide; onLayout starts it once the panel is measured.
        pendingEnterScroll = true;
    }

    @Override
    public void onCloseAnimation() {
        // Slides the panel from its current left until it and its shadow strip are off-screen; the
        // finishing frame in dispatchDraw then closes the window.
        if (contentView != null) {
            int curLeft = contentView.getLeft();
            if (isAnimationLeftIn()) {
                startScroll(curLeft, -contentView.getWidth() - shadowWidth - curLeft, 0);
            } else {
                startScroll(curLeft, contentView.getWidth() + shadowWidth - curLeft, 0);
            }
        }
    }

    protected void cleanState() {
        mTouchState = TOUCH_STATE_REST;

        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }

    /**
     * Slides the panel from startX by dx. A velocityX above 0 shortens the duration, which is
     * capped at maxScrollDuration.
     */
    public void startScroll(int startX, int dx, int velocityX) {
        if (dx != 0) {
            if (!isLayerEnabled) {
                setChildrenLayerType(true);
            }

            int width = getMeasuredWidth();
            int halfWidth = width / 2;
            // The ratio is capped at 1, so moves longer than the window count no more than one
            // window width.
            float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
            float distance = halfWidth + halfWidth
                    * Util.distanceInfluenceForSnapDuration(distanceRatio);

            int duration = 0;

            // Example: if distance comes to 800 and velocityX is 16000 px/s, duration is 4 *
            // round(1000 * 0.05) = 200 ms. At 4000 px/s it would be 800 ms, and the cap cuts it to
            // 400.
            if (velocityX > 0) {
                duration = 4 * Math.round(1000 * Math.abs(distance / velocityX));
            } else {
                duration = maxScrollDuration;
            }

            duration = Math.min(duration, maxScrollDuration);
            mScroller.startScroll(startX, 0, dx, 0, duration);
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (isLayerEnabled) {
            setChildrenLayerType(false);
        }
    }

    private void finishDrag(float x, int velocityX) {
        // A release faster than twice minFlingVelocity follows its direction, and a slower one
        // goes to the side nearer the panel's middle; the speed is passed as an absolute value.
        cleanState();
        int curleft = contentView.getLeft();

        if (isAnimationLeftIn()) {
            if (velocityX < -(minFlingVelocity << 1)) {
                startScroll(contentView.getLeft(),
                        -contentView.getWidth() - shadowWidth - curleft, Math.abs(velocityX));
            } else if (velocityX > minFlingVelocity << 1) {
                startScroll(curleft, -curleft, Math.abs(velocityX));
            } else {
                // Example: a 1000 px panel released slowly at left -600 is past the -500 midpoint,
                // so it slides by -400 - shadowWidth to fully out.
                if (curleft < -contentView.getMeasuredWidth() * 0.5) {
                    startScroll(curleft, -contentView.getWidth() - shadowWidth - curleft,
                            Math.abs(velocityX));
                } else {
                    startScroll(curleft, -curleft, Math.abs(velocityX));
                }
            }
        } else {
            // Mirror of the left-in case: a move to the right closes, and a slow release closes
            // once the left edge is past half the width.
            if (velocityX < -(minFlingVelocity << 1)) {
                startScroll(curleft, -curleft, Math.abs(velocityX));
            } else if (velocityX > minFlingVelocity << 1) {
                startScroll(curleft, contentView.getWidth() + shadowWidth - curleft,
                        Math.abs(velocityX));
            } else {
                if (curleft > contentView.getMeasuredWidth() * 0.5) {
                    startScroll(curleft, contentView.getWidth() + shadowWidth - curleft,
                            Math.abs(velocityX));
                } else {
                    startScroll(curleft, -curleft, Math.abs(velocityX));
                }
            }
        }
    }

    protected void stopAnimation() {
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    /**
     * Returning true puts the panel left of 0 when hidden and sends it out to the left; false
     * mirrors every offset to the right.
     */
    protected boolean isAnimationLeftIn() {
        return true;
    }

}
