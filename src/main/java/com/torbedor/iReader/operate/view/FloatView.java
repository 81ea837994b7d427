/*
 * Implements a draggable floating image that moves inside bounds taken from its parent, snaps to
 * the nearer side on release and fades 500 ms after each touch. dispatchTouchEvent hands every
 * event first to DragDetector and then to ClickDetector. The drag detector moves the view through
 * clampDeltaX/clampDeltaY and moveTo, and on release calls snapToNearestEdge, which records the
 * dock side and animates there. hideToEdge and restoreToEdge pair up through previousDockSide:
 * hiding stores the side and sets DOCK_NONE, and restoring reads it back. Bounds are recomputed on
 * every layout, so moves and animations use the last laid-out size.
 */
package com.torbedor.iReader.operate.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class FloatView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Only setStateShow, setStateShrink and hide change state, and of these only hide alters the
     * view, by setting it GONE.
     */
    public static final int STATE_SHOW = 0;
    public static final int STATE_SHRINK = 1;
    public static final int STATE_HIDE = 2;
    public static final int DOCK_LEFT = 0;
    public static final int DOCK_RIGHT = 1;
    public static final int DOCK_NONE = 2;
    private static final int    MSG_FADE = 1;
    /**
     * Converted to pixels in updateBounds to keep the view clear of the parent's top and bottom.
     */
    private static final int    MARGIN_TOP_DP = 30;
    private static final int    MARGIN_BOTTOM_DP = 35;
    /**
     * Vertical finger travel, in dp, needed while the view is held against a bound before
     * verticalDrag turns true.
     */
    private static final int    DRAG_SLOP_DP = 20;
    private static final int    ANIM_TYPE_POSITION = 1;
    private static final int    ANIM_TYPE_POSITION_ROTATE = 2;
    private static final int    ANIM_TYPE_POSITION_ROTATE_BACK = 3;
    /**
     * Applied while a finger is down; setVisibility restores the normal scale whenever the view
     * stops being VISIBLE.
     */
    private static final float  SCALE_PRESSED  = 1.1f;
    private static final float  SCALE_NORMAL   = 1.0f;
    /**
     * Rotation reached when hiding from the left side; the right side uses the negated value,
     * -135.
     */
    private static final float  ROTATE_ANGLE = 135.0f;
    private static final float  ROTATE_ANGLE_REVERSE = ROTATE_ANGLE * -1;
    private static final float  ALPHA_FADED = 0.4f;
    private static final long   ANIM_DURATION_MS = 300;
    /**
     * A fade starts 500 ms after a touch ends and takes alpha from 1 to 0.4 over ANIM_DURATION_MS.
     */
    private static final long   FADE_DELAY_MS = 500;
    /**
     * Package-visible, so other classes in this package can read it.
     */
    FloatListener listener;
    /**
     * True once scheduleFade has queued a message. cancelFade does nothing while it is false, so
     * an ordinary touch does not reset alpha.
     */
    private boolean fadePending;
    private int parentWidth;
    private AnimatorSet animatorSet;
    private ValueAnimator positionAnimator;
    private ObjectAnimator rotationAnimator;
    private ObjectAnimator alphaAnimator;
    /**
     * interactionEnabled and clickEnabled are cleared together by setInputEnabled during
     * animations. They are kept apart from the caller's draggable and clickableFlag, so an
     * animation never overwrites the caller's choice.
     */
    private boolean interactionEnabled = true;
    private boolean draggable = true;
    private boolean clickEnabled = true;
    private boolean clickableFlag = true;
    private int state = STATE_SHOW;
    private int dockSide = DOCK_RIGHT;
    private int previousDockSide = DOCK_RIGHT;
    private boolean verticalDrag = false;
    private OnTouchListener touchListener;
    private OnClickListener clickListener;
    private Handler handler;
    private DragDetector dragDetector;
    private ClickDetector clickDetector;
    /**
     * Allowed range for the view's top-left x and y, not a view rectangle. left is negative, so
     * the view can hang partly outside its parent.
     */
    private Rect bounds;
    private int dragSlop;

    public FloatView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        handler = new FadeHandler(this);
        dragDetector = new DragDetector();
        clickDetector = new ClickDetector();
        bounds = new Rect();
        dragSlop = dpToPx(getContext(), DRAG_SLOP_DP);
        // Registers this view as the framework click listener. The overridden setOnClickListener
        // only stores callers' listeners, so they are reached through onClick alone.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnTouchListener( OnTouchListener l) {
        touchListener = l;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    public void setFloatListener( FloatListener l) {
        listener = l;
    }

    public void setStateShow() {
        if (state != STATE_SHOW) {
            state = STATE_SHOW;
        }
    }

    public void setStateShrink() {
        if (state != STATE_SHRINK) {
            state = STATE_SHRINK;
        }
    }

    public void hide(){
        setVisibility(GONE);
        if(state != STATE_HIDE)
            state = STATE_HIDE;
    }

    public int getState() {
        return state;
    }

    /**
     * Writes the view's current rectangle into the caller's Rect, truncating x and y to int. The
     * parameter shadows the bounds field, which stays untouched.
     */
    public void fillBounds( Rect bounds) {
        int left = (int) getX();
        int top = (int) getY();
        int right = left + getWidth();
        int bottom = top +getHeight();
        bounds.set(left, top, right, bottom);
    }

    /**
     * Every call shifts the old side into previousDockSide, so setting the same side twice makes
     * both values equal.
     */
    public void setDockSide(int dockSide) {
        previousDockSide = this.dockSide;
        this.dockSide = dockSide;
    }

    public int getDockSide() {
        return dockSide;
    }

    public int getPreviousDockSide() {
        return previousDockSide;
    }

    public void setDraggable( boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * False while an animation runs, even after setDraggable(true).
     */
    public boolean isDraggable() {
        return draggable && interactionEnabled;
    }

    @Override
    public void setClickable( boolean clickable) {
        clickableFlag = clickable;
    }

    @Override
    public boolean isClickable() {
        return clickableFlag && clickEnabled;
    }

    /**
     * Sets only the caller's flags; the animation gates from setInputEnabled keep their values.
     */
    public void setInteractive( boolean interactive) {
        setDraggable(interactive);
        setClickable(interactive);
    }

    /**
     * Each call queues another MSG_FADE, and cancelFade removes all of them at once. With no
     * handler, nothing is queued and fadePending stays false.
     */
    public void scheduleFade() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_FADE, FADE_DELAY_MS);
            fadePending = true;
        }
    }

    public void cancelFade() {
        // Acts only after scheduleFade. It drops queued fades, stops a running fade animation and
        // snaps alpha back to fully opaque.
        if (fadePending) {
            handler.removeMessages(MSG_FADE);
            cancelAlphaAnimator();
            setAlpha(1);
            fadePending = false;
        }
    }

    /**
     * Slides back to the side remembered by hideToEdge while rotating back to 0. With DOCK_LEFT
     * stored it goes to bounds.left starting at 135 degrees; with DOCK_RIGHT it goes to
     * bounds.right starting at -135. With DOCK_NONE stored it stays in place with no rotation.
     */
    public void restoreToEdge(){
        setInputEnabled(false);
        int toX = (int) getX();
        float startAngle = 0;
        if(getPreviousDockSide() == DOCK_LEFT){
            toX = bounds.left;
            startAngle = ROTATE_ANGLE;
        }else if(getPreviousDockSide() == DOCK_RIGHT){
            toX = bounds.right;
            startAngle = ROTATE_ANGLE_REVERSE;
        }
        // Makes the stored side current again; previousDockSide becomes the side in effect before
        // this call, which is DOCK_NONE after hideToEdge.
        setDockSide(getPreviousDockSide());
        animateTransition(ANIM_TYPE_POSITION_ROTATE_BACK
                , (int) getX(), (int) getY(), toX, (int) getY(), startAngle, 0);
    }

    /**
     * Slides one measured width in from the docked bound while rotating to plus or minus 135
     * degrees. Example with width 100 and parent width 1080: bounds run from -40 to 1020, so a
     * left-docked view goes to x 60 and a right-docked one to x 920. A view already at DOCK_NONE
     * does not move.
     */
    public void hideToEdge(){
        setInputEnabled(false);
        int toX = (int) getX();
        float endAngle = 0;
        if(getDockSide() == DOCK_LEFT){
            toX = bounds.left+getMeasuredWidth();
            endAngle = ROTATE_ANGLE;
        }else if(getDockSide() == DOCK_RIGHT){
            toX = bounds.right-getMeasuredWidth();
            endAngle = ROTATE_ANGLE_REVERSE;
        }
        // previousDockSide keeps the side just left, which restoreToEdge reads.
        setDockSide(DOCK_NONE);
        animateTransition(ANIM_TYPE_POSITION_ROTATE, (int) getX(), (int) getY(), toX, (int) getY(), 0, endAngle);
    }

    /**
     * isDraggable and isClickable read these flags, so clearing them silences both detectors until
     * they are set again.
     */
    final void setInputEnabled(boolean enabled){
        interactionEnabled = enabled;
        clickEnabled = enabled;
    }

    /**
     * mid is the x at which the view would be centred in its parent, and anything left of it docks
     * left. Example: parent 1080 and width 100 give mid 490. x 300 goes to bounds.left (-40,
     * leaving 40% of the view outside), and x 600 goes to bounds.right (1020).
     */
    private void snapToNearestEdge() {
        setInputEnabled(false);
        final int mid = parentWidth/2 - getMeasuredWidth()/2;
        int endX;
        if (getX() < mid) {
            endX = bounds.left;
            setDockSide(DOCK_LEFT);
        } else {
            endX = bounds.right;
            setDockSide(DOCK_RIGHT);
        }
        animatePosition((int) getX(), (int)getY(), endX, (int) getY());
    }

    private void animatePosition( int fromX, int fromY, int toX, int toY) {
        animateTransition(ANIM_TYPE_POSITION, fromX, fromY, toX, toY, 0f, 0f);
    }

    /**
     * Stops any running animation and any pending fade first, so an earlier transition cannot keep
     * moving the view or fade it mid-move. The rotate and rotate-back types build the same set and
     * differ only in the type handed to FloatAnimatorListener.
     */
    private void animateTransition( int type, int fromX, int fromY, int toX, int toY
            , float startAngle, float endAngle) {
        cancelAnimations();
        cancelFade();
        positionAnimator = createPositionAnimator(fromX, toX);
        animatorSet = new AnimatorSet();
        if (type ==ANIM_TYPE_POSITION_ROTATE) {
            rotationAnimator = createRotationAnimator(startAngle, endAngle);
            animatorSet.play(positionAnimator).with(rotationAnimator);
        } else if (type == ANIM_TYPE_POSITION_ROTATE_BACK) {
            rotationAnimator = createRotationAnimator(startAngle, endAngle);
            animatorSet.play(positionAnimator).with(rotationAnimator);
        } else if (type == ANIM_TYPE_POSITION) {
            animatorSet.play(positionAnimator);
        }

        animatorSet.addListener(new FloatAnimatorListener(this, type));

        animatorSet.start();
    }

    /**
     * 创建位移动画
     * @param oldX 位移x坐标起点值
     * @param newX 位移x坐标终点值
     * @return ValueAnimator
     */
    private ValueAnimator createPositionAnimator(int oldX, int newX) {
        // The int value runs from oldX to newX, and FloatPositionListener, given this view,
        // applies it each frame.
        ValueAnimator animator = ValueAnimator.ofInt(oldX, newX);
        animator.addUpdateListener(new FloatPositionListener(this));
        animator.setDuration(ANIM_DURATION_MS);
        return animator;
    }

    /**
     * 创建旋转动画
     * @param start 旋转起点角度
     * @param end 旋转终点角度
     * @return ObjectAnimator
     */
    private ObjectAnimator createRotationAnimator(float start, float end) {
        // Drives View.setRotation through the rotation property name.
        ObjectAnimator animator = ObjectAnimator.ofFloat(FloatView.this, "rotation"
                , new float[]{start, end});
        animator.setDuration(ANIM_DURATION_MS);
        return animator;
    }

    /**
     * 创建透明度动画
     * @param start 透明度起点值
     * @param end 透明度终点值
     * @return ObjectAnimator
     */
    private ObjectAnimator createAlphaAnimator( float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(FloatView.this
                , "alpha", new float[]{start, end});
        animator.setDuration(ANIM_DURATION_MS);
        return animator;
    }

    /**
     * Each axis is applied only when it lies inside bounds, inclusive at both ends. An
     * out-of-range axis is left unchanged rather than clamped, so callers clamp first.
     */
    final void moveTo( float x, float y) {
        if (x >= bounds.left && x <= bounds.right) {
            setX(x);
        }
        if (y >= bounds.top && y <= bounds.bottom) {
            setY(y);
        }
    }

    /**
     * Returns the new absolute x, pinned to bounds. Example: bounds.left -40, current x 10 and
     * deltaX -80 give -70, which is returned as -40.
     */
    private float clampDeltaX(float deltaX) {
        float x = getX() + deltaX;
        if (x < bounds.left) {
            x = bounds.left;
        }
        if (x > bounds.right) {
            x = bounds.right;
        }
        return x;
    }

    private float clampDeltaY(float deltaY) {
        float y = getY() + deltaY;
        if (y < bounds.top) {
            y = bounds.top;
        }
        if (y > bounds.bottom) {
            y = bounds.bottom;
        }
        return y;
    }

    private void cancelAnimations() {
        cancelAnimatorSet();
        cancelPositionAnimator();
        cancelRotationAnimator();
        cancelAlphaAnimator();
    }

    /**
     * Only a started, running set is cancelled and cleared; a finished one keeps its reference
     * until the next transition replaces it.
     */
    private void cancelAnimatorSet(){
        if(animatorSet != null && animatorSet.isStarted() && animatorSet.isRunning()){
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void cancelPositionAnimator(){
        if(positionAnimator != null && positionAnimator.isStarted() && positionAnimator.isRunning()){
            positionAnimator.cancel();
            positionAnimator = null;
        }
    }

    private void cancelRotationAnimator(){
        if(rotationAnimator != null && rotationAnimator.isStarted() && rotationAnimator.isRunning()){
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    private void cancelAlphaAnimator(){
        if(alphaAnimator != null && alphaAnimator.isStarted() && alphaAnimator.isRunning()){
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
    }

    private void setScale(float s) {
        setScaleX(s);
        setScaleY(s);
    }

    @Override
    public void setVisibility(int visibility) {
        // Resetting here means a view hidden mid-press is not enlarged when shown again.
        if (visibility != VISIBLE) {
            setScale(SCALE_NORMAL);
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops running animations so they no longer drive a view that has left the window.
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    /**
     * Requires a measured ViewGroup parent. left is 40% of the width below zero and right is the
     * parent width minus 60% of it, so on either side 40% of the view may sit outside. Example at
     * density 2, a 100x100 view in a 1080x1920 parent: top 60, bottom 1920-100-70 = 1750, giving
     * bounds (-40, 60, 1020, 1750).
     */
    private void updateBounds() {
        ViewGroup parent = (ViewGroup) getParent();
        parentWidth = parent.getMeasuredWidth();
        int h =parent.getMeasuredHeight();
        int marginTopPx = dpToPx(getContext(), MARGIN_TOP_DP);
        int marginBottomPx = dpToPx(getContext(), MARGIN_BOTTOM_DP);
        int left = (int) (getMeasuredWidth() * 0.4f);
        int right = parentWidth - (int) (getMeasuredWidth() * 0.6f);
        int bottom = h - getMeasuredHeight() - marginBottomPx;
        bounds.set(-left, marginTopPx, right, bottom);
    }

    @Override
    public void onClick( View v) {
        // Does nothing if no click listener has been set.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Never calls super, so the view's own onTouchEvent does not run and the detectors replace it.
     * It returns true even when the view is not visible, so every event is reported as consumed.
     * The drag detector must run before the click detector, because the latter reads isMoved on
     * ACTION_UP.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getVisibility() == VISIBLE) {
            int action = event.getAction();
            // Pressing restores full opacity; lifting or cancelling restarts the 500 ms fade
            // timer.
            if (action == MotionEvent.ACTION_DOWN) {
                cancelFade();
            } else if (action ==MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scheduleFade();
            }
            dragDetector.handleTouch(event);
            clickDetector.handleTouch(event);
            if (touchListener != null) {
                touchListener.onTouch( this, event);
            }
        }
        return true;
    }

    /**
     * @return the verticalDrag
     */
    public boolean isVerticalDrag() {
        return verticalDrag;
    }

    /**
     * <p>设置是否是垂直拖动状态</p>
     * <p>Note:此状态受dragSlop影响</p>
     * @param verticalDrag
     *            the verticalDrag to set
     */
    public void setVerticalDrag(boolean verticalDrag) {
        this.verticalDrag = verticalDrag;
    }

    /**
     * Turns raw screen coordinates into view moves once the finger leaves the touch slop, and
     * records whether this gesture became a drag.
     */
    private class DragDetector {

        /**
         * Cleared on ACTION_DOWN, not on ACTION_UP, so ClickDetector can still read it on the same
         * ACTION_UP.
         */
        private boolean moved;

        private float touchSlop;

        private float downX;

        private float downY;

        private float rawX;

        private float rawY;

        private float lastX;

        private float lastY;

        /**
         * Raw y where the view first met a bound during the drag; -1 means no anchor is set.
         */
        private float topEdgeY;

        DragDetector() {
            ViewConfiguration vc = ViewConfiguration.get(getContext());
            touchSlop = vc.getScaledTouchSlop();
        }

        void handleTouch( MotionEvent event) {
            // Every event is ignored while dragging is off, including during animations.
            if (isDraggable()) {
                int action = event.getAction();
                rawX = event.getRawX();
                rawY = event.getRawY();
                if (action == MotionEvent.ACTION_DOWN) {
                    onDragStart();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    onDragMove();
                } else if (action == MotionEvent.ACTION_UP ||action == MotionEvent.ACTION_CANCEL) {
                    onDragEnd();
                }
            }
        }

        void onDragStart() {
            downX = rawX;
            downY = rawY;
            moved = false;
            FloatView.this.setScale(SCALE_PRESSED);
        }

        /**
         * Example with touchSlop 16 and down at (100,100): a move to (110,110) is 14 px away and
         * does nothing. A move to (112,112) is 16 px away, starts the drag and shifts the view by
         * 12 on each axis.
         */
        void onDragMove() {
            float dx;
            float dy;
            int dist = distance(downX, downY, rawX, rawY);
            if (moved || dist >= touchSlop) {
                // On the first qualifying move the delta is taken from the down point, so the slop
                // distance is applied instead of lost.
                if (!moved) {
                    lastX = downX;
                    lastY = downY;
                }
                dx = rawX - lastX;
                dy = rawY - lastY;
                float x = clampDeltaX(dx);
                float y = clampDeltaY(dy);
                // The else branch runs when the clamped position lies on the right, top or bottom
                // bound. Rect.contains treats right and bottom as outside and y > top excludes the
                // top; sitting on the left bound still counts as inside.
                if(bounds.contains((int) x, (int) y) && y > bounds.top){
                    verticalDrag = false;
                    topEdgeY = -1;
                }else{
                    // The first pinned move records an anchor; after that, more than dragSlop of
                    // vertical finger travel from it marks the drag vertical.
                    if (topEdgeY == -1) {
                        topEdgeY = rawY;
                    } else if (Math.abs(rawY - topEdgeY) > dragSlop) {
                        verticalDrag = true;
                    } else {
                        verticalDrag = false;
                    }
                }
                moveTo(x, y);
                lastX = rawX;
                lastY = rawY;
                moved = true;
            }
        }

        /**
         * A tap without a drag leaves the view where it is; only a real drag snaps to a side.
         */
        void onDragEnd() {
            FloatView.this.setScale(SCALE_NORMAL);
            if (moved) {
                snapToNearestEdge();
            }
        }

        boolean isMoved() {
            return moved;
        }
    }

    /**
     * A click is an ACTION_UP with no drag in this gesture and at most touchSlop of travel from
     * the down point. ACTION_CANCEL never produces one.
     */
    private class ClickDetector {

        private float downX;

        private float downY;

        private float rawX;

        private float rawY;

        private float touchSlop;

        ClickDetector() {
            ViewConfiguration vc = ViewConfiguration.get(getContext());
            touchSlop = vc.getScaledTouchSlop();
        }

        void handleTouch( MotionEvent event) {
            if (isClickable()) {
                int action = event.getAction();
                rawX = event.getRawX();
                rawY = event.getRawY();
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = rawX;
                    downY = rawY;
                } else if (action == MotionEvent.ACTION_UP) {
                    boolean moved = dragDetector.isMoved();
                    int dist = distance(downX, downY, rawX, rawY);
                    if (!moved && dist <= touchSlop) {
                        onClick(FloatView.this);
                    }
                }
            }
        }
    }

    /**
     * Truncated to int: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
     */
    private static int distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Rounds to the nearest pixel: 30 dp at density 2.625 is 78.75 + 0.5, giving 79. With no
     * context the dp value is returned unchanged.
     */
    private static int dpToPx(Context ctx, int dp) {
        int px = dp;
        if (ctx != null) {
            final float SCALE = ctx.getResources().getDisplayMetrics().density;
            px = (int) (dp * SCALE + 0.5f);
        }
        return px;
    }

    /**
     * Holds the view through a WeakReference, so a queued fade does not keep the view reachable;
     * once the view is collected the message is dropped. Built in the view's constructor, it uses
     * that thread's looper.
     */
    private static class FadeHandler extends Handler {

        WeakReference<FloatView> viewRef;

        FadeHandler( FloatView v) {
            viewRef = new WeakReference<FloatView>(v);
        }

        @Override
        public void handleMessage( Message msg) {
            FloatView v = viewRef.get();
            if (v != null) {
                switch (msg.what) {
                    case MSG_FADE:
                        // The fade always starts from fully opaque, whatever the current alpha.
                        v.alphaAnimator = v.createAlphaAnimator(1, ALPHA_FADED);
                        v.alphaAnimator.start();
                        break;
                }
            }
        }
    }

    interface FloatListener {
        void onDock(int side);
        void onUndock(int side);
        void onHide(int side);
    }
}
