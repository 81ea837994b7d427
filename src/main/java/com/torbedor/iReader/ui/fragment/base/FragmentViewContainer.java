/*
 * Stacks fragment views as children: child 0 is the base and the last child is the visible top
 * page, which the user can drag to the right to reveal the pages under it. dispatchTouchEvent asks
 * onInterceptTouchEvent whether a horizontal drag has begun, then either moves the top child in
 * onTouchEvent or forwards the event to that child alone. On release, fling picks a target, either
 * fully off to contentWidth or back to 0, and smoothScrollTo runs SlideAnimator, which moves the
 * child each frame. The top child is offset by translation X, or by negative scrollX when
 * useTranslation is false, and drawing, shadow, clipping and hit tests all read whichever one is
 * in use.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.BaseAnimator;

import java.lang.reflect.Field;

public class FragmentViewContainer extends FragmentContainer {
    protected static final int SCROLL_STATE_IDLE = 0;
    protected static final int SCROLL_STATE_DRAGGING = 1;
    protected static final int SCROLL_STATE_SETTLING = 4;
    public static final int MAX_DURATION_MS = 400;
    public static final int DEFAULT_DURATION_MS = 400;

    private static final int ICS_SDK_LEVEL = 14;
    /**
     * Scales the shadow drawn left of a dragged page. drawShadow divides by 1000, so the default
     * 400 gives at most alpha 102 (255*400/1000).
     */
    public static int shadowScale = 400;

    private Field hiddenField;
    /**
     * Set once a move is judged mostly vertical; it stops interception until the next ACTION_DOWN
     * resets it.
     */
    private boolean isVerticalScroll = false;
    /**
     * Once a mid-gesture move has been handed to a new top child, later moves keep going to it
     * even without a small gradient; cleared on ACTION_DOWN.
     */
    private boolean hasScrolledToEdge = false;
    private boolean isPendingLayout = false;
    private int tempState;
    private int tempOffset;
    /**
     * Measured width from onMeasure. It is the slide target when the top page is pushed fully off
     * to the right, and the upper limit for drags.
     */
    private int contentWidth;
    /**
     * Start and end of the current slide, read by SlideAnimator each frame. In scroll mode these
     * are scrollX values, so an end of -contentWidth shifts the page right.
     */
    private int animStartX = 0;
    int animEndX = 0;
    /**
     * False only when the top child sits at (0,0) over other children; drawChild may then skip the
     * covered children entirely.
     */
    private boolean shouldDrawBackground = true;
    private boolean swipeEnabled = true;
    private boolean slideEnabled = true;
    private boolean animationEnabled = true;

    /**
     * Cleared by popCoveredFragments. While false, both touch paths defer to FrameLayout; it is
     * set again when a view is removed or a slide ends with no distance left.
     */
    boolean isScrollAllowed = true;
    boolean shadowEnabled = true;
    /**
     * hashCode of the top child when a drag started. onTouchEvent compares it with the current top
     * child to see whether the top page changed mid-gesture.
     */
    private int scrollingChildHash = -1;
    /**
     * When true, the next move forwarded to a newly exposed top child is preceded by a synthetic
     * ACTION_DOWN.
     */
    private boolean pendingTouchDown = false;
    private boolean isRecycling = false;
    /**
     * When true, dispatchTouchEvent consumes every event without forwarding it.
     */
    private boolean isDispatchDisabled = false;
    /**
     * Left margin of the decor view's first child, read in onLayout and added to the placeholder's
     * x.
     */
    private int leftMargin = 0;


    protected int scrollState;

    /**
     * 最后一次触摸的位置
     */
    protected float lastTouchX;

    private int touchSlop;

    protected SlideAnimator slideAnimator;
    /**
     * 速度检测
     */
    private VelocityTracker velocityTracker;
    /**
     * 最大抛出速度
     */
    private float maxFlingVelocity;
    private float minFlingVelocity;

    /**
     * Down point and latest move point; the slop and gradient tests measure from downPoint, not
     * from the previous move.
     */
    private Point downPoint;
    private Point movePoint;

    private View cachedView;

    OnCoverFragmentSateChange coverStateListener;

    /**
     * Extra view whose horizontal position follows the top child while that is the only child; it
     * is collapsed to an empty rect when there are no children.
     */
    private View placeholderView;
    /**
     * Duration of the last slide started by smoothScrollTo, reported by getAnimationDuration; 0
     * until the first slide.
     */
    private int animationDuration;

    /**
     * True when this container, not the top child, owns the current gesture; dispatchTouchEvent
     * then routes later events straight to onTouchEvent.
     */
    boolean isChildTouchHandled = false;
    /**
     * Cleared when startBackAnimation starts a view animation. This blocks another back animation
     * and keeps the background drawn while the top page sits at 0.
     */
    boolean canAnimateBack = true;


    public FragmentViewContainer(Context context) {
        super(context);
        init(context);
    }

    public FragmentViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FragmentViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public int getAnimationDuration() {
        return animationDuration;
    }

    /**
     * 是否允许滑动
     */
    @Override
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setBackgroundEnabled(boolean enabled) {

    }

    /**
     * 是否允许滑动
     */
    @Override
    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /**
     * Moves the activity's content view into this container and adds the container to the content
     * view's former parent, filling it, so all content is drawn and touched through here.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup root = (ViewGroup) activity
                .getWindow()
                .getDecorView()
                .findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) root.getParent();

        if (parent != null) {
            parent.removeView(root);
            this.addView(root);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        parent.addView(this, params);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only children with a pending layout are re-measured; the others keep their last size,
        // which is why every addView override calls forceLayout. Child 0 is measured against this
        // view's specs with margins, and each later child is forced to exactly child 0's measured
        // size, so stacked pages match the base.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (i == 0) {
                if (child.isLayoutRequested() && child.getVisibility() != GONE) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                }
            } else {
                if (child.isLayoutRequested() && child.getVisibility() != GONE) {
                    child.measure(
                            MeasureSpec.makeMeasureSpec(getChildAt(0).getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getChildAt(0).getMeasuredHeight(), MeasureSpec.EXACTLY)
                    );
                }
            }
        }

        // The container takes the spec sizes whatever their modes, and contentWidth follows that
        // width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        contentWidth = getMeasuredWidth();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (getChildCount() <= 0) {
            // 没有Fragment时把占位View收成空区域
            if (placeholderView != null) {
                placeholderView.layout(0, 0, 0, 0);
            }
            super.dispatchDraw(canvas);
            return;
        }

        if (useTranslation()) {
            slideAnimator.invalidateView(this);
        }
        View child = getChildAt(getChildCount() - 1);
        float x;
        float y;
        // Position of the top child: translation X and top in translation mode, or the negated
        // scroll otherwise. A page dragged 300px right gives x = 300 either way.
        if (useTranslation()) {
            x = child.getX();
            y = child.getTop();
        } else {
            x = -child.getScrollX();
            y = -child.getScrollY();
        }
        if (getChildCount() > 1) {
            // A top page resting at the origin hides everything beneath it, so covered children
            // need no drawing unless a back animation has run (canAnimateBack false).
            if (x == 0 && y == 0 && canAnimateBack) {
                shouldDrawBackground = false;
            } else {
                shouldDrawBackground = true;
            }
        }
        super.dispatchDraw(canvas);
        if (!useTranslation()) {
            slideAnimator.invalidateView(this);
        }
        // The shadow is drawn after the children, so it darkens the revealed strip left of the top
        // page.
        drawShadow(canvas);
        // With a single page, the placeholder is shifted by the page's x plus leftMargin, keeping
        // its width and bottom.
        if (getChildCount() == 1 && placeholderView != null) {
            placeholderView.layout(Math.round(leftMargin + x), 0, Math.round(x + leftMargin + placeholderView.getWidth()),
                    placeholderView.getBottom());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int saveCount = -1;
        int index = indexOfChild(child);
        int max = getChildCount() - 1;
        boolean ret;

        // Only children below the top one are skipped or clipped; the top child is always drawn
        // normally.
        if (index < max) {
            // 最上层的不都画,主要为了优化,如果最上面的执行动画时背后的view 要隐藏,大幅度优化 侧滑动画绘制
            if (!shouldDrawBackground && coverStateListener.isContainTopFragment()
                    && coverStateListener.getTopFragment() != null && coverStateListener.getTopFragment().isFullScreen()
                    && (coverStateListener.getTopFragment().getView().getAnimation() == null
                        || coverStateListener.getTopFragment().getView().getAnimation().hasEnded())
                    ) {
                return true;
            }

            if (coverStateListener.isContainTopFragment()) {
                float left;
                if (useTranslation()) {
                    left = getChildAt(getChildCount() - 1).getX();
                } else {
                    left = -getChildAt(getChildCount() - 1).getScrollX();
                }

                // A covered child is clipped to the strip left of the top page. For example, with
                // the top page at x=300 the child below is drawn only across 0..300, full height.
                if (left != 0) {
                    saveCount = canvas.save();
                    canvas.clipRect(0, 0, left, getHeight());
                }
            }
        }

        ret = super.drawChild(canvas, child, drawingTime);

        if (saveCount != -1) {
            canvas.restoreToCount(saveCount);
        }
        return ret;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any failure here, such as a context that is not an Activity, a missing child or another
        // params type, is swallowed and the previous leftMargin is kept.
        try {
            leftMargin = ((FrameLayout.LayoutParams) ((ViewGroup) ((Activity) getContext()).getWindow()
                    .getDecorView()).getChildAt(0).getLayoutParams()).leftMargin;
        } catch (Throwable e) {
        }
        super.onLayout(changed, l, t, r, b);
    }

    private void drawShadow(Canvas canvas) {
        int width;
        if (getChildAt(getChildCount() - 1) == null) {
            return;
        }
        if (useTranslation()) {
            width = Math.round(getChildAt(getChildCount() - 1).getX());
        } else {
            width = -getChildAt(getChildCount() - 1).getScrollX();
        }

        // The shadow is drawn only while the top page is offset, and its alpha falls linearly with
        // the offset. On a 1080px view with the default scale, a 540px offset gives
        // 255*(400-200)/1000 = 51, and a near-zero offset approaches 102.
        if (shadowEnabled && width != 0 && Build.VERSION.SDK_INT >= ICS_SDK_LEVEL) {
            int shadowWidth = width;
            int alpha = 255 * (shadowScale - (shadowScale * shadowWidth / getWidth())) / 1000;
            int color = alpha << 24;
            // Clipping to the strip left of the page keeps the dimming off the page itself; the
            // color is black with only the alpha byte set.
            canvas.clipRect(0, 0, width, getHeight());
            canvas.drawColor(color);
        }
    }

    /**
     * Must run before any touch or draw, since both use slideAnimator and the two points without
     * null checks.
     */
    protected void init(Context context) {
        slideAnimator = new SlideAnimator();
        slideAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate));
        slideAnimator.setListener(new ContainerAnimationListener(this));
        scrollState = SCROLL_STATE_IDLE;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Slop is 1.5 times the system value in integer math (e.g. 16 becomes 24), so a finger
        // must travel further before a direction is decided.
        touchSlop = configuration.getScaledTouchSlop() * 3 / 2;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        downPoint = new Point();
        movePoint = new Point();
    }

    /**
     * 按下和移动时先询问onInterceptTouchEvent, 被拦截后交给自身的onTouchEvent处理;
     * 在ACTION_MOVE时开始拦截的话, 给最上层的子View补发一次ACTION_CANCEL.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isDispatchDisabled) {
            return true;
        }

        boolean result;
        int count = getChildCount();
        int action = ev.getAction();
        // Each new gesture starts with the top child as its owner.
        if (action == MotionEvent.ACTION_DOWN) {
            isChildTouchHandled = false;
        }

        // Only DOWN and MOVE are offered for interception; other actions reach onTouchEvent only
        // if the container already owns the gesture.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (onInterceptTouchEvent(ev)) {
                if (!isChildTouchHandled) {
                    // ACTION_MOVE 状态的时候,会把event action改成ACTION_CANCEL撤销掉
                    if (count != 0) {
                        // When interception starts mid-gesture, the top child gets a CANCEL in its
                        // own coordinates so it drops its pressed or scrolling state. An
                        // intercepted DOWN needs none, because the child never saw the gesture.
                        if (action == MotionEvent.ACTION_MOVE) {
                            MotionEvent temp = MotionEvent.obtain(ev);
                            temp.setAction(MotionEvent.ACTION_CANCEL);
                            temp.offsetLocation(-getChildAt(count - 1).getLeft(), -getChildAt(count - 1).getTop());
                            getChildAt(count - 1).dispatchTouchEvent(temp);
                        }
                    }
                }
                isChildTouchHandled = true;
                return onTouchEvent(ev); // 拦截该事件,不再分发,只响应它自己的onTouchEvent
            } else {
                isChildTouchHandled = false;
            }
        } else if (isChildTouchHandled) {
            // 已由自身接管的事件序列继续交给自己的onTouchEvent
            return onTouchEvent(ev);
        }
        if (count == 0) {
            return false;
        }

        try {
            // The event is shifted in place into the top child's coordinates; only the top child
            // ever receives forwarded events.
            ev.offsetLocation(-getChildAt(count - 1).getLeft(), -getChildAt(count - 1).getTop());//按照左上角坐标原点切换
            // 新加的fragment 为getChildAt(count - 1)
            result = getChildAt(count - 1).dispatchTouchEvent(ev);
        } catch (Exception e) {
            result = false;
        }

        // If the top child rejects the event, the rest of the gesture goes to this container's
        // onTouchEvent. True is returned either way, so the gesture keeps arriving here.
        if (!result) {
            isChildTouchHandled = true;
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isVerticalScroll = false;
            hasScrolledToEdge = false;
        }

        float x = ev.getX();
        float y = ev.getY();
        // A slide still running on DOWN means the finger caught the moving page, so dragging
        // resumes at once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = x;
            downPoint.x = (int) x;
            downPoint.y = (int) y;
            // 动画进行中按下时,由自身接管拖动
            if (slideAnimator.isFinished()) {
                scrollState = SCROLL_STATE_IDLE;
            } else {
                scrollingChildHash = getChildAt(getChildCount() - 1).hashCode();
                pendingTouchDown = true;
                scrollState = SCROLL_STATE_DRAGGING;
            }
        }

        // With scrolling blocked, no listener or no children, handling falls back to FrameLayout.
        // The global APP flag is restored to true on every non-move event, so a false value lasts
        // only until the next such event.
        if (!isScrollAllowed || coverStateListener == null || getChildCount() == 0) {
            if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                APP.setEnableScrollToRight(true);// 每次处理新事件的时候回复初始化以及默认值
            }
            return super.onInterceptTouchEvent(ev);
        }
        if (!APP.getEnableScrollToRigh() || !swipeEnabled || !slideEnabled) {
            if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                APP.setEnableScrollToRight(true);// 每次处理新事件的时候回复初始化以及默认值
            }
            return super.onInterceptTouchEvent(ev);
        }
        boolean result = true;

        int action = ev.getAction();
        float dx = x - lastTouchX;
        View child = getChildAt(getChildCount() - 1);


        if (child == null) {
            return result;
        }

        float childPositionX = 0f;
        if (useTranslation()) {
            childPositionX = child.getX();
        } else {
            childPositionX = -child.getScrollX();
        }

        // 正在拖动且不会越过左边界时,直接拦截
        if (action == MotionEvent.ACTION_MOVE && scrollState != SCROLL_STATE_IDLE
                && childPositionX + dx >= 0F) {
            return result;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                movePoint.x = (int) x;
                movePoint.y = (int) y;
                // Distance and gradient are taken from the DOWN point to the current point.
                int distance = Util.calculateA2B(downPoint, movePoint);
                float gradient = Util.calculateGradient(downPoint, movePoint);
                // Past the slop, an absolute gradient above 4 starts a horizontal drag, unless the
                // move would leave the page at or left of 0. A gradient below 2, when not already
                // dragging, latches the gesture as vertical. Between 2 and 4 nothing is decided,
                // and later moves are tested again.
                if (!isVerticalScroll && distance >= touchSlop) {
                    if (Math.abs(gradient) > 4f) {
                        lastTouchX = x;
                        View view = getChildAt(getChildCount() - 1);
                        if (view != null) {
                            scrollingChildHash = view.hashCode();
                        }
                        // 开始侧滑,之后需要给子View补发一次down事件
                        pendingTouchDown = true;
                        if (childPositionX + dx <= 0F) {
                            scrollState = SCROLL_STATE_IDLE;
                            break;
                        }
                        scrollState = SCROLL_STATE_DRAGGING;
                        break;
                    }
                    // 这次down之后不再拦截,直到手指抬起
                    if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(gradient) < 2f) {
                        isVerticalScroll = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                scrollState = SCROLL_STATE_IDLE;
                break;
            }
        }

        // Intercept only while a drag is active and the gesture is not latched as vertical.
        if (scrollState == SCROLL_STATE_IDLE || isVerticalScroll) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        float x = ev.getX();
        float y = ev.getY();

        // Touching to the right of the moving page's left edge halts the running slide so the
        // finger can grab the page.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (slideAnimator != null) {
                if (!slideAnimator.isFinished()) {
                    boolean isTouchInEdgeArea = this.isTouchInEdgeArea(x, y);
                    if (isTouchInEdgeArea) {
                        stopAnimation();
                    }
                }
            }
            lastTouchX = x;
            // The tracker is created only if absent; fling recycles it through
            // resetVelocityTracker at the end of each gesture.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
            }
        }
        if (!isScrollAllowed || coverStateListener == null || getChildCount() == 0) {
            if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                APP.setEnableScrollToRight(true);
            }
            result = super.onTouchEvent(ev);
            return result;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isVerticalScroll = false;
            hasScrolledToEdge = false;
        }
        if (!APP.getEnableScrollToRigh() || !swipeEnabled || !slideEnabled) {
            if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                APP.setEnableScrollToRight(true);
            }
            result = super.onTouchEvent(ev);
            return result;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (slideAnimator != null) {
                    if (!slideAnimator.isFinished()) {
                        boolean isTouchInEdgeArea = this.isTouchInEdgeArea(x, y);
                        if (isTouchInEdgeArea) {
                            stopAnimation();
                        }
                    }
                }


                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                View child = getChildAt(getChildCount() - 1);
                int initialVelocityX = 0;
                int initialVelocityY = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Velocities are in pixels per second. With no tracker both stay 0, and fling
                    // decides by position alone.
                    velocityTracker.computeCurrentVelocity(1000);
                    initialVelocityX = (int) velocityTracker.getXVelocity();
                    initialVelocityY = (int) velocityTracker.getYVelocity();
                }
                fling(initialVelocityX, initialVelocityY);
                scrollState = SCROLL_STATE_IDLE;
                if (scrollState != SCROLL_STATE_IDLE) {
                    if (child.hashCode() == scrollingChildHash) {
                        break;
                    }

                    return child.dispatchTouchEvent(ev);
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.movePoint.x = (int) ev.getX();
                this.movePoint.y = (int) ev.getY();
                View child = getChildAt(getChildCount() - 1);

                // While a slide runs, moves left of the page's left edge are consumed without
                // effect.
                if (!slideAnimator.isFinished() && !isTouchInEdgeArea(x, y)) {
                    return true;
                }
                if (scrollState != SCROLL_STATE_IDLE) {
                    // Same top child as when the drag began: keep dragging it and drop the pending
                    // synthetic DOWN.
                    if (child.hashCode() == scrollingChildHash) {
                        pendingTouchDown = false;
                    } else {
                        // The top page changed mid-gesture. Once the finger passes the slop and
                        // the new page rests at 0, the gesture is handed to that page.
                        int distance = Util.calculateA2B(downPoint, movePoint);
                        float gradient = Util.calculateGradient(downPoint, movePoint);

                        if (distance < touchSlop) {
                            return true;
                        }

                        float currentX = 0f;
                        if (useTranslation()) {
                            currentX = child.getX();
                        } else {
                            currentX = child.getScrollX();
                        }

                        if ((hasScrolledToEdge || Math.abs(gradient) < 2f) && (
                                (useTranslation() && currentX == 0f)
                                || (!useTranslation() && currentX == 0)
                        )) {
                            hasScrolledToEdge = true;
                            lastTouchX = ev.getX();
                            if (pendingTouchDown) {
                                pendingTouchDown = false;
                                MotionEvent lastEvent = MotionEvent.obtain(ev);
                                // The synthetic DOWN is placed 2*touchSlop to the right of the
                                // current point, and the real move follows it.
                                lastEvent.setLocation(lastEvent.getX() + touchSlop * 2, ev.getY());
                                lastEvent.setAction(MotionEvent.ACTION_DOWN);
                                child.dispatchTouchEvent(lastEvent);
                                lastEvent.recycle();
                            }
                            return child.dispatchTouchEvent(ev);
                        }
                    }
                }

                // dX is measured from the previous move, unlike the slop tests above.
                float dX = ev.getX() - lastTouchX;

                lastTouchX = ev.getX();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(ev);

                float offset = 0;
                float currentX = 0;
                if (useTranslation()) {
                    currentX = child.getX();
                    offset = currentX + dX;
                } else {
                    currentX = -child.getScrollX(); // X重置为-,以下计算需要通过view的ScrollTo的标准来算
                    offset = currentX + dX;
                }

                // Moves that would take the page past 0 or contentWidth are dropped rather than
                // clamped: a page at 100 moved by -150 stays at 100.
                if (currentX < 0 || offset > contentWidth || offset < 0 || dX == 0) {
                    break;
                }

                if (coverStateListener != null) {
                    coverStateListener.setAnimating(true);
                }

                if (useTranslation()) {
                    child.setX(child.getX() + dX);
                } else {
                    child.scrollBy((int) -dX, 0); // 这个地方移动是反方向
                }
                invalidate();

                break;
            }

        }

        // While dragging, events are always reported as consumed.
        if (scrollState != SCROLL_STATE_IDLE) {
            result = true;
        }

        return result;
    }

    private boolean useTranslation() {
        // Lollipop and later always use translation. Earlier versions use translation unless the
        // top fragment has a WebView, and also use it when there is no listener or no top
        // fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        boolean isContainWebView = true;
        if (coverStateListener == null
                || coverStateListener.getTopFragment() == null) {
            isContainWebView = false;
        } else {
            isContainWebView = coverStateListener.getTopFragment().hasWebView();
        }
        return !isContainWebView;
    }

    @Override
    public void removeViewInLayout(View view) {
        // Without a listener this acts like FrameLayout plus a redraw; views that are not children
        // only trigger a redraw.
        if (coverStateListener == null) {
            super.removeViewInLayout(view);
            invalidate();
            return;
        }
        int index = indexOfChild(view);
        if (index < 0) {
            invalidate();
            return;
        }

        // Removal errors are printed and ignored so the listener cleanup below still runs.
        try {
            super.removeViewInLayout(view);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (getChildCount() > 0) {
            shouldDrawBackground = true;
        }
        // After the listener drops the view, covered fragment views are re-attached and focus
        // moves to the new top child if nothing there holds it.
        coverStateListener.onDestroy(view);
        isScrollAllowed = true;
        shadowEnabled = true;
        addFragmentViews();

        // 设置焦点
        if (getChildCount() > 0) {
            View topView = getChildAt(getChildCount() - 1);
            if (!topView.hasFocus() && topView.findFocus() == null) {
                topView.requestFocus();
            }
        }
    }

    public void addFragmentViews() {
        int count = coverStateListener.getFragmentCount();
        // Starts at the fragment index matching the current top child, never below 1; with 3
        // children it starts at fragment 2.
        int start = getChildCount() - 1;
        start = Math.max(start, 1);

        for (int i = start; i < count; i++) {
            View temp = coverStateListener.getFragmentView(i);
            // The last fragment is skipped unless isContainerNull reports true.
            if (i == count - 1 && !coverStateListener.isContainerNull()) {
                break;
            }

            BaseFragment fragment = coverStateListener.getFragmentByLastIndex(i);

            shouldDrawBackground = true;
            // A missing view ends the loop without the final invalidate.
            if (temp == null) {
                return;
            }
            // Views already attached are left alone. The others go in at index 1, directly above
            // child 0, so later fragments end up below earlier ones.
            if (temp.getParent() == null) {
                if (temp.isLayoutRequested()) {
                    addView(temp, 1);
                } else {
                    addViewInLayout(temp, 1, temp.getLayoutParams(), true);
                }
            }
            // Stops after a full-screen fragment, since nothing under it would show.
            if (fragment != null && fragment.isFullScreen()) {
                break;
            }
        }
        invalidate();
    }

    @Override
    public void addView(View child) {
        // Every add forces a layout on the child, so onMeasure, which only measures children with
        // a pending layout, sizes it.
        super.addView(child);
        child.forceLayout();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        child.forceLayout();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.forceLayout();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        child.forceLayout();
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        child.forceLayout();
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // With preventRequestLayout true no layout is forced, and the child keeps its existing
        // measurement.
        if (!preventRequestLayout) {
            child.forceLayout();
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    protected void resetVelocityTracker() {
        scrollState = SCROLL_STATE_IDLE;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }

    private boolean isTouchInEdgeArea(float x, float y) {
        boolean isToutchInEdge;
        int count = getChildCount();
        if (useTranslation()) {
            // True when x lies right of the top page's left edge, i.e. on the page itself; a page
            // at 200 touched at 250 gives true.
            isToutchInEdge = x > Math.abs(getChildAt(count - 1).getX());
        } else {
            isToutchInEdge = x > Math.abs(getChildAt(count - 1).getScrollX());
        }
        return isToutchInEdge;
    }

    private void fling(int velocityX, int velocityY) {
        // The tracker is recycled first, so the velocities passed in are the only record of the
        // gesture.
        resetVelocityTracker();
        if (getChildCount() > 0) {
            int x;
            if (useTranslation()) {
                x = Math.round(getChildAt(getChildCount() - 1).getX());
            } else {
                x = getChildAt(getChildCount() - 1).getScrollX();
            }
            // A fling counts only above twice the system minimum fling velocity. A rightward fling
            // sends the page off to contentWidth and records a visitPage event; a leftward one
            // returns it to 0.
            if (Math.abs(velocityX) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() << 1) {
                if (velocityX > 0) {
                    if (useTranslation()) {
                        // In translation mode with the page at 300 on a 1080px view, dx = 780, so
                        // the slide ends at 1080.
                        smoothScrollTo(x, contentWidth - x, velocityX, velocityY);
                    } else {
                        // Scroll mode passes scrollX, so from -300 the dx is -1080+300 = -780,
                        // ending at scrollX -1080.
                        smoothScrollTo(x, -contentWidth - x, velocityX, velocityY);
                    }
                    BEvent.event("visitPage");
                    return;
                } else if (velocityX < 0) {
                    smoothScrollTo(x, -x, velocityX, velocityY);
                    return;
                }
            }

            // Without a qualifying fling, the page goes off if more than half the width is
            // revealed, else back to 0. In scroll mode -x is the visible offset.
            if ((useTranslation() ? x : -x) > getMeasuredWidth() * 0.5) {
                if (useTranslation()) {
                    smoothScrollTo(x, contentWidth - x, velocityX, velocityY);
                } else {
                    smoothScrollTo(x, -contentWidth - x, velocityX, velocityY);
                }
            } else {
                smoothScrollTo(x, -x, velocityX, velocityY);
            }
        }
    }

    protected void stopAnimation() {
        if (slideAnimator != null && !slideAnimator.isFinished()) {
            slideAnimator.cancel();
        }
    }

    /**
     * 带动画的滚动设置
     *
     * @param startX    开始坐标
     * @param dx        滚动距离
     * @param velocityX 水平速度
     * @param velocityY 竖直速度(未使用)
     */
    private void smoothScrollTo(int startX, final int dx, int velocityX, int velocityY) {
        int duration = MAX_DURATION_MS;
        // velocityX is clamped by computeFlingTarget; speeds below the minimum become 0, and the
        // duration then depends on distance alone.
        velocityX = computeFlingTarget(velocityX, (int) minFlingVelocity, (int) maxFlingVelocity);
        if (dx != 0) {
            if (coverStateListener != null) {
                coverStateListener.setAnimating(true);
            }

            animStartX = startX;
            animEndX = startX + dx;

            int measuredWidth = getMeasuredWidth();
            // Before the first measure there is no width to scale by, so the full 400 ms is used.
            if (measuredWidth == 0) {
                slideAnimator.setDuration(MAX_DURATION_MS);
                slideAnimator.start();
                animationDuration = MAX_DURATION_MS;
                invalidate();
            } else {
                // Both branches yield MAX_DURATION_MS, since width*400/width is 400; it is the
                // upper bound applied below.
                if (startX > 0 || startX + dx != getWidth() && startX + dx != 0) {
                    duration = MAX_DURATION_MS;
                } else {
                    duration = measuredWidth * MAX_DURATION_MS / measuredWidth;
                }


                int halfWidth = measuredWidth / 2;

                // distance is half the width plus half the width scaled by
                // Util.distanceInfluenceForSnapDuration of the moved fraction, with the fraction
                // capped at 1.
                final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / measuredWidth);
                final float distance = halfWidth + halfWidth
                        * Util.distanceInfluenceForSnapDuration(distanceRatio);


                int estimateDuration;
                // With a positive clamped velocity, the estimate is three times the time needed to
                // cover distance at that speed. Otherwise it is 3 ms per pixel, so returning 100px
                // takes min(300, 400) = 300 ms.
                if (velocityX > 0) {
                    estimateDuration = 3 * Math.round(1000 * Math.abs(distance / velocityX));
                } else {
                    estimateDuration = Math.abs(dx) * 3;
                }

                duration = Math.min(estimateDuration, duration);
                slideAnimator.setDuration(duration);
                slideAnimator.start();
                animationDuration = duration;
                invalidate();
            }
        } else {
            // A dx of 0 means the page is already at its target: animating is cleared, and
            // scrolling and shadow are re-enabled. If the page ended away from 0 and children
            // remain, RemoveTopViewTask is posted at the front of the application handler's queue,
            // ahead of other pending messages.
            if (coverStateListener != null) {
                coverStateListener.setAnimating(false);
            }

            isScrollAllowed = true;
            shadowEnabled = true;

            if (startX != 0) {
                if (getChildCount() != 0) {
                    IreaderApplication.getInstance().getHandler().postAtFrontOfQueue(new RemoveTopViewTask(this));
                }
            }
        }
    }

    @Override
    public void popCoveredFragments() {
        // Runs only when no slide is running and the listener holds at least two fragments.
        // Scrolling stays blocked until a removal or a finished slide sets isScrollAllowed again.
        if (slideAnimator != null && slideAnimator.isFinished() && coverStateListener != null
                && coverStateListener.getFragmentCount() >= 2) {
            isScrollAllowed = false;
            try {
                if (getChildCount() > 1) {
                    removeViewsInLayout(1, getChildCount() - 2);
                }
                int fragmentCount = 2;
                while (fragmentCount < coverStateListener.getFragmentCount()) {
                    coverStateListener.onDestroy(1);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The last fragment's view is attached at index 1 if it has no parent, then snapToEdge
            // slides the top page toward the right edge.
            View topFragmentView = coverStateListener.getFragmentView(coverStateListener.getFragmentCount() - 1);
            shouldDrawBackground = true;
            invalidate();
            if (topFragmentView.getParent() == null) {
                if (topFragmentView.isLayoutRequested()) {
                    addView(topFragmentView, 1);
                } else {
                    addViewInLayout(topFragmentView, 1, topFragmentView.getLayoutParams(), true);
                }
            }
            snapToEdge();
        }
    }

    protected void snapToEdge() {
        // Acts only when idle with children; a page at or right of 0 is sent to the right edge, as
        // on a rightward fling.
        if (isScrollerFinished() && getChildCount() > 0) {
            int x;
            if (useTranslation()) {
                x = Math.round(getChildAt(getChildCount() - 1).getX());
            } else {
                x = -getChildAt(getChildCount() - 1).getScrollX();
            }
            if (x >= 0) {
                if (useTranslation()) {
                    smoothScrollTo(x, contentWidth - x, 0, 0);
                } else {
                    smoothScrollTo(x, -contentWidth - x, 0, 0);
                }
            }
            // Afterwards the shadow stays on only on KitKat and later.
            shadowEnabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        }
    }

    /**
     * Zeroes speeds below min and caps magnitudes above max, keeping the sign. With min 50 and max
     * 8000, 30 gives 0, -9000 gives -8000, and 600 stays 600.
     */
    private static int computeFlingTarget(int velocity, int min, int max) {
        int flingVelocity;
        final int velocityAbs = Math.abs(velocity);
        if (velocityAbs < min) {
            flingVelocity = 0;
        } else if (velocityAbs > max) {
            flingVelocity = velocity > 0 ? max : -max;
        } else {
            flingVelocity = velocity;
        }
        return flingVelocity;
    }

    public boolean isScrollerFinished() {
        return slideAnimator.isFinished();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean startBackAnimation() {
        // Returns true whenever more than one child exists, even if nothing starts because a slide
        // runs, a back animation already ran, or swiping is off.
        boolean processed = false;
        View topView = null;
        if (getChildCount() > 1) {
            processed = true;
            if (isScrollerFinished() && canAnimateBack && swipeEnabled) {
                int animation = coverStateListener.getTopFragment().onCreateAnimation(false);
                // A fragment with no animation resource (0) is slid away with snapToEdge.
                // Otherwise its animation plays on the top view with fillAfter, so the final frame
                // stays in place.
                if (animation == 0) {
                    snapToEdge();
                } else {
                    canAnimateBack = false;
                    topView = getChildAt(getChildCount() - 1);
                    Animation topAnimation = AnimationUtils.loadAnimation(getContext(), animation);
                    topAnimation.setFillAfter(true);
                    topAnimation.setAnimationListener(new ViewAnimationEndListener(this, topView));
                    topView.startAnimation(topAnimation);
                }
            }
        }
        return processed;
    }

    public void setPlaceholderView(View listDrawer) {
        placeholderView = listDrawer;
    }

    /**
     * Each update places the top child at a linear mix of animStartX and animEndX; from 300 to
     * 1080, a value of 0.5 gives 690. Scroll mode truncates the result to an int.
     */
    class SlideAnimator extends BaseAnimator {
        @Override
        protected void onUpdate(float value) {

            if (getChildCount() != 0) {
                View child = getChildAt(getChildCount() - 1);
                if (useTranslation()) {
                    child.setX(animStartX + (animEndX - animStartX) * value);
                } else {
                    int to = (int) (animStartX + (animEndX - animStartX) * value);
                    child.scrollTo(to, 0);
                }
            }
            invalidate();
        }
    }

    /**
     * The listener supplies fragments, their views and the top fragment. Set it before a second
     * child is drawn, because drawChild queries it for every covered child.
     */
    public void setCoverStateListener(OnCoverFragmentSateChange coverStateListener) {
        this.coverStateListener = coverStateListener;
    }
}
