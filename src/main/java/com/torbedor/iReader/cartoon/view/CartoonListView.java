/*
 * Shows adapter pages as a vertical strip that can be zoomed. Each page is measured to the view
 * width times the current scale, with its height kept in the ratio of its layout params. Only
 * pages near the screen stay attached, and removed pages go to a recycle list for reuse. Touch
 * events drive dragging, pinch zoom and a release fling. The inner ScrollAnimator holds a timed
 * scale animation, a timed fling and a velocity fling with friction, and dispatchDraw advances
 * them each frame through scaleContent or scrollContent. scrollOffsetY plus scrollCorrection is
 * treated as the top of the first attached child, and listeners get page position, scroll state
 * and top or bottom boundary events.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.ui.CartoonTouchDetector;
import com.torbedor.iReader.tools.DisplayUtil;

import java.util.ArrayList;

/**
 * Implements CartoonTapListener so that the CartoonTouchDetector created in init can report double
 * taps back to this view.
 */
public class CartoonListView extends AdapterView<Adapter> implements CartoonTapListener {
    
    /**
     * Pinches may go below 1.0, down to MIN_PINCH_RATIO, and above MAX_SCALE while fingers are
     * down; clampScale animates the scale back into the range 1.0 to 3.0 when they lift.
     */
    private static final float MAX_SCALE = 3.0f;
    private static final float DEFAULT_SCALE = 1.0f;
    private static final float MIN_PINCH_RATIO = 0.8f;
    private static final float SNAP_SCALE = 1.5f;
    /**
     * Units passed to VelocityTracker.computeCurrentVelocity, so fling velocities are in pixels
     * per second.
     */
    private static final int VELOCITY_UNITS = 1000;
    private static final int NO_POSITION = -1;
    /**
     * touchMode takes the values 0 to 3: 0 is idle, 1 is a finger down within the touch slop, 2
     * (SCROLL_FLING) is an active drag and 3 is a pinch. The MODE_ and SCROLL_ names share these
     * numbers.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_PRESSED = 1;
    private static final int SCROLL_IDLE = 0;
    private static final int SCROLL_DRAG = 1;
    private static final int SCROLL_FLING = 2;
    private static final int SCROLL_ZOOM = 3;
    private int itemCount;
    /**
     * Adapter position of the first attached child. lastLoadedPosition is the position of the last
     * one; when nothing is attached it is first minus one, so fillDown starts loading at the first
     * position.
     */
    private int firstVisiblePosition;
    private int lastLoadedPosition;
    /**
     * Device display height. It is used as extra distance past the bottom edge, within which pages
     * are loaded ahead and kept attached.
     */
    private int displayHeight;
    /**
     * scrollOffsetX is 0 or negative at scale 1 or more; below scale 1, scaleContent sets it
     * positive to centre the narrower pages.
     */
    private int scrollOffsetY;
    private int scrollOffsetX;
    /**
     * Heights of children removed above the screen (added by recycleOffscreen) minus those added
     * above it (subtracted by fillUp). This keeps scrollOffsetY continuous while children come and
     * go.
     */
    private int scrollCorrection;
    private Adapter adapter;
    private AdapterObserver dataObserver;
    private final ArrayList<View> recycledViews = new ArrayList<View>();
    private int touchSlop;
    private int touchMode = MODE_NONE;
    private int touchDownX;
    private int touchDownY;
    /**
     * Content offsets captured when a gesture or fling starts; drag and fling targets are these
     * values plus the distance travelled.
     */
    private int scrollBaseY;
    private int scrollBaseX;
    private ScrollAnimator scroller;
    /**
     * Pivot of a pinch or double tap in view coordinates; scaleContent keeps the content under
     * this point fixed while the scale changes.
     */
    private int pivotY;
    private int pivotX;
    /**
     * Finger distance and scale at the start of a pinch; updatePinch scales relative to both.
     */
    private float initialSpan;
    private float scale;
    private float initialScale;
    private BoundaryListener boundaryListener;
    /**
     * Set by AdapterObserver. It makes the next onLayout drop all children and rebuild them from
     * the current first child's top.
     */
    private boolean dataChanged;
    private VelocityTracker velocityTracker;
    private OnPageChangedListener pageListener;
    private int lastReportedState;
    /**
     * Created lazily and reused by findChildIndexAt, so hit tests do not allocate.
     */
    private Rect hitRect;
    private CartoonTouchDetector gestureDetector;
    private int pageSpacing;
    /**
     * Cleared by the first layoutChildren. While it is still set, a notched display at position 0
     * shifts the content down once by the notch height.
     */
    private boolean needsInitialOffset;
    
    {
        // Starts at -1, so the first call to notifyScrollState is reported whatever its state.
        lastReportedState = NO_POSITION;
        needsInitialOffset = true;
    }
    
    public CartoonListView(Context context) {
        super(context);
        init(context);
    }

    public CartoonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * Called by both constructors before any layout; reads the display height and touch thresholds
     * and wires the tap detector to this view.
     */
    private void init(Context context) {
        displayHeight = DeviceInfor.DisplayHeight();
        scroller = new ScrollAnimator();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new  CartoonTouchDetector(touchSlop, ViewConfiguration
                .getDoubleTapTimeout(), ViewConfiguration.get(getContext()).getScaledDoubleTapSlop());
        gestureDetector.setListener(this);
    }

    public void setBoundaryListener(BoundaryListener listener) {
        boundaryListener = listener;
    }
    
    public void setPageSpacing(int spaceInPixels) {
        pageSpacing = spaceInPixels;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the tap detector's active area in step with the measured size.
        gestureDetector.updateHitRect(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        scrollOffsetY = 0;
        scrollCorrection = 0;
        if (itemCount <= 0) {
            firstVisiblePosition = 0;
            lastLoadedPosition = -1;
        } else {
            firstVisiblePosition = Math.min(itemCount - 1, Math.max(firstVisiblePosition, 0));
            lastLoadedPosition = firstVisiblePosition - 1;
        }
        scroller.setMaxBound(Float.MAX_VALUE);
        scroller.setMinBound(-Float.MAX_VALUE);
        int childCount = getChildCount();
        // Children go to the recycle list before they are detached so the refill can reuse them.
        // fillDown only skips re-measuring a recycled view whose width still equals the current
        // scaled width.
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                recycledViews.add(child);
            }
        }
        removeAllViewsInLayout();
        requestLayout();
        notifyPageChanged();
    }
    
    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the observer from the previous adapter, so that adapter's changes no longer
        // trigger layout here.
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // Recycled views came from the old adapter, so they are dropped instead of reused.
        recycledViews.clear();
        if (this.adapter != null) {
            dataObserver = new AdapterObserver();
            this.adapter.registerDataSetObserver(dataObserver);
            itemCount = this.adapter.getCount();
        }
        // Resets position, offsets and scale for a fresh start, and a new ScrollAnimator discards
        // any running animation and bounds. itemCount is only re-read when the new adapter is
        // non-null.
        scrollOffsetY = scrollOffsetX = scrollCorrection = 0;
        scrollBaseY = 0;
        firstVisiblePosition = 0;
        lastLoadedPosition = firstVisiblePosition - 1;
        scale = DEFAULT_SCALE;
        scroller = new ScrollAnimator();
        removeAllViewsInLayout();
        requestLayout();
    }
    
    @Override
    public void setSelection(int position) {
        // Positions outside 0 to count minus 1 are ignored, and so is any position when there is
        // no adapter.
        int count = adapter == null ? 0 : adapter.getCount();
        if (position < 0 || position >= count) {
            return;
        }
        // Makes position the first page with its top at offset zero; setting lastLoadedPosition
        // one below it lets fillDown load it first during the requested layout.
        scrollOffsetY = 0;
        scrollCorrection = 0;
        firstVisiblePosition = position;
        lastLoadedPosition = position - 1;
        scrollBaseY = 0;
        scroller.setMaxBound(Float.MAX_VALUE);
        scroller.setMinBound(-Float.MAX_VALUE);
        removeAllViewsInLayout();
        requestLayout();
        notifyPageChanged();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no pages attached, touches are not handled, so no gesture state or VelocityTracker
        // is started.
        if (getChildCount() == 0) {
            return false;
        }
        // Every event goes to the tap detector first. Its result is used only on ACTION_DOWN,
        // where a consumed event keeps a running animation going.
        boolean consumed = gestureDetector.onTouchEvent(event);
        float xVelocity = 0f;
        float yVelocity = 0f;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event, consumed);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                beginPinch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A press becomes a drag only after it leaves the touch slop. In drag mode (value
                // 2), each move scrolls by the distance from the re-anchored down point; in mode 3
                // the pinch is updated.
                if (touchMode == MODE_PRESSED) {
                    checkDragStart(event);
                } else if (touchMode == SCROLL_FLING) {
                    velocityTracker.addMovement(event);
                    scrollContent((int) event.getX() - touchDownX, (int) event.getY()
                            - touchDownY);
                } else if (touchMode == 3) {
                    updatePinch(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseFling(0f, 0f);
                break;
            case MotionEvent.ACTION_UP:
            	// Velocity is measured only for an actual drag, so a tap or a pinch releases with
            	// zero velocity.
            	if (touchMode == SCROLL_FLING) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);
                    xVelocity = velocityTracker.getXVelocity();
                    yVelocity = velocityTracker.getYVelocity();
                }
            	// Dragged past an end of the list: report reaching the top or bottom
            	if(Math.abs((int) event.getY() - touchDownY)>50){
            		// sy is the offset this drag would reach without clamping. For example, with
            		// scrollBaseY -100, a 300 pixel downward drag and maxBound 0, sy is 200 and
            		// onReachTop fires.
            		int sy = scrollBaseY + (int) event.getY() - touchDownY;
                	if(sy>=scroller.maxBound){
                		if(boundaryListener!=null){
                			boundaryListener.onReachTop();
                		}
                	}else if(sy<=scroller.minBound){
                		if(boundaryListener!=null){
                    		boundaryListener.onReachBottom();
                    	}
                	}
            	}
            	// Recycles the tracker, then starts either a scale snap-back or a velocity fling.
            	releaseFling(xVelocity, yVelocity);
                break;
            default:
            	releaseFling(0f, 0f);
            	break;
        }
        return true;
    }
    
    private void onTouchDown(MotionEvent event, boolean consumed) {
        touchMode = MODE_PRESSED;
        // A touch during motion resets the tap detector, so a tap that stops a fling is not
        // counted towards a double tap.
        if (!scroller.isAtRest()) {
            gestureDetector.reset();
        }
        // Animations stop on touch unless the detector consumed the down event.
        if (!consumed) {
            scroller.stopAll();
        }
        touchDownX = (int) event.getX();
        touchDownY = (int) event.getY();
        // The first child's top minus scrollCorrection gives the offset implied by layout; each
        // drag move adds its distance to this base.
        scrollBaseY = getChildAt(0).getTop() - scrollCorrection;
        scrollBaseX = scrollOffsetX;
        // A new VelocityTracker is obtained for each gesture, and releaseFling recycles it.
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    private boolean checkDragStart(MotionEvent event) {
        // Once the finger leaves the square around the down point, the down point is re-anchored
        // so the first drag move does not jump by the slop. For a slop of 8 and a down at
        // (100,100), a move to (100,109) starts a drag anchored at (100,109).
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (x < touchDownX - touchSlop || x > touchDownX + touchSlop || y < touchDownY - touchSlop
                || y > touchDownY + touchSlop) {

            touchDownX = (int) event.getX();
            touchDownY = (int) event.getY();
            touchMode = SCROLL_FLING;
            return true;
        }
        return false;
    }
    
    final void scrollContent(int distanceX, int distanceY) {
        // Bounds are refreshed first so the clamp below uses the pages attached right now.
        updateScrollBounds();
        // Drag and fling steps are ignored during a pinch or while a scale animation runs.
        if (touchMode == SCROLL_ZOOM || !scroller.isScrollFinished()) {
            return;
        }
        int finalY = scrollBaseY + distanceY;
        // finalX is clamped to the range from width minus scaled width up to 0; for width 720 and
        // scale 2, finalW is 1440 and finalX stays between -720 and 0. Below scale 1 the lower end
        // is positive, so the outer min yields 0.
        float finalW = getWidth() * scale;
        
        int finalX = Math.min((int) Math.max(scrollBaseX + distanceX,getWidth()-finalW), 0);

        // finalY is limited to the range minBound to maxBound, which stay infinite until the first
        // or last page is attached.
        finalY = (int) Math.min(scroller.maxBound, Math.max(finalY, scroller.minBound));
        // Children are moved by the difference from the previous offset instead of being laid out
        // again.
        int offsetY = finalY - scrollOffsetY;
        int offsetX = finalX - scrollOffsetX;
        scrollOffsetY = finalY;
        scrollOffsetX = finalX;
        int y = scrollOffsetY + scrollCorrection;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if(offsetX !=0)
            	v.offsetLeftAndRight(offsetX);
            if (offsetY != 0) {
                v.offsetTopAndBottom(offsetY);
            }
            y += v.getHeight();
        }
        y = scrollOffsetY;
        int childZeroTop;
        if (getChildCount() == 0) {
            fillDown(y, 0);
        } else {
            // correction is the gap between the stored offset and the one implied by the first
            // child's position. recycleOffscreen and fillViews add it to child edges when they
            // decide what is off screen.
            childZeroTop = getChildAt(0).getTop() - scrollCorrection;
            int correction = scrollOffsetY - childZeroTop;
            recycleOffscreen(correction);
            fillViews(correction);
        }
        notifyPageChanged();
        // While a finger is down or pinching the state is dragging. With touchMode 0, as during a
        // release fling or a timed fling, it is settling.
        switch (touchMode) {
            case SCROLL_IDLE:
                notifyScrollState(OnPageChangedListener.STATE_SETTLING);
                break;
            case MODE_PRESSED:
            case SCROLL_FLING:
            case SCROLL_ZOOM:
                notifyScrollState(OnPageChangedListener.STATE_DRAGGING);
                break;
        }
        invalidate();
    }

    /**
     * Starts an animated vertical scroll from rest. After this,
     * {@link #scrollContent(int, int)} will be called from
     * {@link #dispatchDraw(Canvas)} until the scroll completes.
     * 
     * @param velocityX
     *            vertical distance to scroll, in pixels
     * @param velocityY
     *            duration of the scroll, in milliseconds
     */
    public void beginFling(int velocityX, int velocityY) {
        int childCount = getChildCount();
        if (childCount < 1) {
            return;
        }
        // Any velocity fling is cancelled, and a new timed fling starts only when no timed fling
        // is running; its start offsets come from the current layout.
        scroller.resetVelocity();
        if (scroller.isFlingFinished()) {
            scrollBaseY = getChildAt(0).getTop() - scrollCorrection;
            scrollBaseX = scrollOffsetX;
            applyFlingVelocity(velocityX, velocityY);
        }
    }
 
    private void applyFlingVelocity(int velocityX, int velocityY) {
        int firstPosition = firstVisiblePosition;
        int childCount = getChildCount();
        int lastPosition = firstPosition + childCount;
        int height = getHeight();
        // No animation starts for a zero distance, an empty list, or a distance that pushes past
        // an end already flush with the view; in those end cases the boundary listener is told
        // instead. A positive distance moves the content down, towards the start of the list.
        if (velocityX == 0 || itemCount == 0 || childCount == 0 || firstPosition == 0
                && getChildAt(0).getTop() == 0 && velocityX > 0 || lastPosition == itemCount
                && getChildAt(childCount - 1).getBottom() == height && velocityX < 0) {
		      if (firstPosition == 0 && getChildAt(0).getTop() == 0 && velocityX > 0) {
		    	  if (boundaryListener != null) {
		    		  boundaryListener.onReachTop();
		    	  }
		      }
		      else if (lastPosition == itemCount && getChildAt(childCount - 1).getBottom() == height && velocityX < 0) {
		    	  if (boundaryListener != null) {
                      boundaryListener.onReachBottom();
		          }
		      }
        } else {
            // The timed fling runs from the current offset, so adding computeFlingOffset's
            // cumulative delta to scrollBaseY gives the absolute target.
            scroller.flingPos = getChildAt(0).getTop() - scrollCorrection;
            // At the first page the distance is shortened so the first child's top stops at 0; for
            // a top of -300 and a distance of 500 it becomes 300. The other branch limits the
            // upward case so the last child's bottom meets the view bottom.
            if (firstPosition == 0 && velocityX > 0
                    && getChildAt(0).getTop() + velocityX > 0) {
                velocityX = -getChildAt(0).getTop();
            } else if (lastPosition == itemCount - 1 && velocityX < 0
                    && getChildAt(childCount - 1).getBottom() + velocityX > getHeight()) {

                velocityX = getHeight() - getChildAt(childCount - 1).getBottom();
            }
            // After this invalidate, dispatchDraw advances the fling each frame.
            scroller.startFling(velocityX, velocityY);
            invalidate();
        }
    }
    
    /**
     * Starts pinch zoom.
     * 
     * @param event
     *            The event triggering the start.
     */
    private void beginPinch(MotionEvent event) {
        // Stops any scale animation, fling and velocity, because scaleContent only runs while the
        // scroller is slow.
        scroller.stopAll();
        int firstTouchX = (int) event.getX();
        int firstTouchY = (int) event.getY();
        int secondTouchX = (int) event.getX(1);
        int secondTouchY = (int) event.getY(1);
        // The pivot is the midpoint of the first two pointers and the span is their distance.
        pivotX = (firstTouchX + secondTouchX) / 2;
        pivotY = (firstTouchY + secondTouchY) / 2;
        int distanceX = secondTouchX - firstTouchX;
        int distanceY = secondTouchY - firstTouchY;
        initialSpan = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        initialScale = scale;
        touchMode = SCROLL_ZOOM;
    }
    
    private void updatePinch(MotionEvent event) {
        int firstTouchX = (int) event.getX();
        int firstTouchY = (int) event.getY();
        int secondTouchX = (int) event.getX(1);
        int secondTouchY = (int) event.getY(1);
        int distanceX = secondTouchX - firstTouchX;
        int distanceY = secondTouchY - firstTouchY;
        float targetSpan = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        float prevScale = scale;
        // The scale follows the span ratio since the pinch began. For an initial span of 200, a
        // current span of 300 and an initial scale of 1.0, the target is 1.5. It is floored at 0.8
        // here, and release restores the range 1.0 to 3.0.
        float tempScale = targetSpan / initialSpan * initialScale;
        float targetScale = tempScale < MIN_PINCH_RATIO ? MIN_PINCH_RATIO : tempScale;
        scaleContent(prevScale, targetScale);
    }
    
    private void scaleContent(float fromScale, float toScale) {
        // Bounds are reset to unlimited because page heights change with scale; updateScrollBounds
        // recomputes them on the next scroll step.
        scroller.setMaxBound(Float.MAX_VALUE);
        scroller.setMinBound(-Float.MAX_VALUE);
        int childCount = getChildCount();
        // Skipped when there are no children or while the velocity fling is still fast.
        if (childCount < 1 || !scroller.isSlow()) {
            return;
        }
        float changeRatio = toScale / fromScale;
        // Offsets are scaled around the pivot so the content under it stays put. For an offset of
        // -400, a pivot of 600 and a ratio of 1.5, the new offset is -1000 * 1.5 + 600 = -900.
        // scrollCorrection is scaled too, so their sum still marks the first child's top.
        scrollOffsetY = (int) ((scrollOffsetY - pivotY) * changeRatio + pivotY);
        scrollOffsetX = (int) ((scrollOffsetX - pivotX) * changeRatio + pivotX);
        scrollCorrection *= changeRatio;
        scale = toScale;
        // Below scale 1 the narrower pages are centred; for width 720 and scale 0.8, the left
        // offset is 72. Otherwise X is clamped to the range from width * (1 - scale) up to 0.
        if (scale < DEFAULT_SCALE) {
            	scrollOffsetX = (int) (getWidth() * (1 - scale) / 2);
        } else {
        	scrollOffsetX = (int) Math.min(0, Math.max(scrollOffsetX, getWidth()
                     * (DEFAULT_SCALE - scale)));
        }
        // At the first page a gap above it is closed, and when the last item is loaded a gap below
        // the last child is closed. Both checks read child positions from before the re-layout
        // below.
        if (firstVisiblePosition == 0) {
            int top = getChildAt(0).getTop();
            if (top > 0) {
                scrollOffsetY -= top;
            }
        } else if (lastLoadedPosition == adapter.getCount() - 1) {
            int bottom = getChildAt(childCount - 1).getBottom();
            if (bottom < getHeight()) {
                scrollOffsetY += getHeight() - bottom;
            }
        }
        int y = scrollOffsetY + scrollCorrection;
        final int w = (int) (getWidth() * scale);
        childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each child's height keeps its layout params' height-to-width ratio at the new width.
            // For params 1000 wide by 1500 high and a scaled width of 720, the height is 1500 *
            // 720 / 1000 = 1080.
            int bodyWidth = child.getLayoutParams().height * w / child.getLayoutParams().width;
            child.measure(
                 MeasureSpec.EXACTLY|(int)(getWidth()*scale),
                 MeasureSpec.EXACTLY|bodyWidth);
            child.layout(scrollOffsetX, y, (int) (getWidth() * scale)+scrollOffsetX, y + bodyWidth);
            y += bodyWidth;
        }
        int childZeroTop = getChildAt(0).getTop() - scrollCorrection;
        int correction = scrollOffsetY - childZeroTop;
        // Pages pushed off screen by the new scale are detached and gaps are filled, in the same
        // way as after a scroll.
        recycleOffscreen(correction);
        fillViews(correction);
        invalidate();
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getChildCount() > 0) {
            if (scroller.computeScrollOffset()) {
                scaleContent(scroller.prevPosition, scroller.position);
            }
            if (scroller.isScrollFinished() && scroller.computeFlingOffset()) {
                // frameDelta is the total distance since the fling started, and it is applied to
                // the scrollBaseY captured in beginFling.
                scrollContent(0, scroller.frameDelta);
            }
            if (scroller.isScrollFinished() && scroller.isFlingFinished() && !scroller.isSlow()) {
                // scrollBaseY is refreshed from layout before each physics step, so the Y distance
                // passed to scrollContent moves the content straight to the new posY.
                scrollBaseY = getChildAt(0).getTop() - scrollCorrection;
                scroller.updateVelocity(SystemClock.uptimeMillis());
                scrollContent((int) (scroller.getPosX() - scrollBaseX),
                        (int) scroller.getPosY() - scrollBaseY);
            }
            if ((touchMode == MODE_NONE || touchMode == MODE_PRESSED) && scroller.isScrollFinished() && scroller.isSlow() && scroller.isFlingFinished()) {
                notifyScrollState(OnPageChangedListener.STATE_IDLE);
            }
        }
        super.dispatchDraw(canvas);
    }
    
    private void onPointerUp(MotionEvent event) {
        // Lifting one finger ends the pinch; the remaining finger does nothing until a new down
        // event, because moves in mode 0 are ignored.
        touchMode = MODE_NONE;
        clampScale();
    }
    /**
     * Animates the scale back into the range 1.0 to 3.0 over 400 ms; for scale 0.9 the animation
     * starts at 0.9 and moves by +0.1. Within the range no new animation starts.
     */
    private void clampScale() {
        if (scale < DEFAULT_SCALE) {
            float delta = DEFAULT_SCALE - scale;
            scroller.position = scale;
            scroller.startScroll(delta, 400);
            invalidate();
        }else if (scale > MAX_SCALE) {
            scroller.position = scale;
            float delta = MAX_SCALE - scale;
            scroller.startScroll(delta, 400);
            invalidate();
        }
    }
    
    /**
     * Double-tap toggle around the pivot set by onDoubleTap: any scale other than 1.0 animates
     * back to 1.0, and a scale of 1.0 animates up by 0.5 to 1.5.
     */
    private void resetScale() {
        if(scale != DEFAULT_SCALE){
        	scroller.position = scale;
        	float delta = DEFAULT_SCALE - scale;
        	scroller.startScroll(delta, 400);
        	invalidate();
        } else if(scale == DEFAULT_SCALE){
        	scroller.position = scale;
        	float delta = 0.5f;
        	scroller.startScroll(delta, 400);
        	invalidate();
        }
    }
    
    private void releaseFling(float xvel, float yvel) {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        touchMode = MODE_NONE;
        clampScale();
        // When a snap-back scale animation has begun, no fling starts, since scrollContent would
        // ignore it anyway.
        if (!scroller.isScrollFinished()) {
            return;
        }
        if (xvel != 0 || yvel != 0) {
            // Starts the friction fling from the current offsets with the tracker's velocity in
            // pixels per second and takes its first step at once. dispatchDraw continues it while
            // either velocity is 50 px/s or more.
            scroller.setFlingStart(scrollOffsetX, xvel, scrollOffsetY, yvel,
                    SystemClock.uptimeMillis());
            scrollBaseY = getChildAt(0).getTop() - scrollCorrection;
            scroller.updateVelocity(SystemClock.uptimeMillis());
            scrollContent((int) (scroller.getPosX() - scrollBaseX),
                    (int) scroller.getPosY() - scrollBaseY);
        }
    }
    
    private void updateScrollBounds() {
        if (adapter == null) {
            scroller.setMaxBound(Float.MAX_VALUE);
            scroller.setMinBound(-Float.MAX_VALUE);
        } else {
            // Once the first page is attached, maxBound is the offset at which that page sits at
            // the top. The expression reduces to -scrollCorrection, plus the notch height on
            // notched displays.
            if (firstVisiblePosition == 0 && getChildCount() > 0) {
                int top = getChildAt(0).getTop();
                int z = top - scrollCorrection - top;
                if (DisplayUtil.hasNotch) {
                    z += DisplayUtil.getNotchHeight();
                }
                scroller.setMaxBound(z);
            }
            // Once the last page is attached, minBound is the offset at which its bottom meets the
            // view bottom. For an offset of -2000, a last bottom of 1500 and a height of 1200, it
            // is -2300.
            if (firstVisiblePosition + getChildCount() == adapter.getCount()) {
                int childCount = getChildCount();
                if (childCount > 0) {
                    int bottom = getChildAt(childCount - 1).getBottom();
                    int top = getChildAt(0).getTop() - scrollCorrection;
                    scroller.setMinBound(top + getHeight() - bottom);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Nothing is laid out without an adapter.
        if (adapter == null) {
            return;
        }
        int y = scrollOffsetY;
        // After a data change, the children are rebuilt from the current first child's top so the
        // visible spot is held; the observer has already reset the loaded positions.
        if (dataChanged) {
            if (getChildCount() > 0) {
                y = getChildAt(0).getTop();
            }
            removeAllViewsInLayout();
        }
        if (getChildCount() == 0) {
            fillDown(y, 0);
        } else {
            int childZeroTop = getChildAt(0).getTop() - scrollCorrection;
            int correction = scrollOffsetY - childZeroTop;
            recycleOffscreen(correction);
            fillViews(correction);
        }
        // Every layout pass re-measures and re-stacks all children from the current offset.
        layoutChildren();
        invalidate();
        dataChanged = false;
    }
    
    private void fillViews(int correction) {
        // Fills below the last child, then above the first; both add correction to the edge they
        // start from.
        fillDown(getChildAt(getChildCount() - 1).getBottom(), correction);
        fillUp(getChildAt(0).getTop(), correction);
    }
    
    private void fillDown(int startOffset, int offsetCorrection) {
        // Loads pages after lastLoadedPosition until the running bottom passes one display height
        // beyond the view's bottom edge or the last item is loaded.
        int y = startOffset + offsetCorrection;
        while (y < getHeight()+displayHeight &&
                lastLoadedPosition < adapter.getCount() - 1) {
            lastLoadedPosition++;
            if (lastLoadedPosition < 0) {
                continue;
            }
            // A recycled view is re-measured unless its width still equals the scaled width and it
            // requests no layout; otherwise it is only moved into place.
            View recycled = obtainRecycledView();
            boolean recycledUsed = recycled != null;
            if (recycledUsed) {
                recycledUsed = recycled.getWidth() == (int) (getWidth() * scale);
            }
            View v = adapter.getView(lastLoadedPosition, recycled, this);
            boolean needsLayout = !recycledUsed || v.isLayoutRequested();
            attachViewWithLayout(v, 0, needsLayout);
            if (needsLayout) {
            	v.layout(scrollOffsetX,
                        y,
                        scrollOffsetX + v.getMeasuredWidth(),
                        y + v.getMeasuredHeight());
            } else {
                v.offsetLeftAndRight(scrollOffsetX - v.getLeft());
                v.offsetTopAndBottom(y - v.getTop());
            }
            y += v.getMeasuredHeight();
        }
    }
    
    private void fillUp(int startOffset, int offsetCorrection) {
        // Prepends earlier pages while the first child's top is below 0. For a top at 200 and a
        // page of height 1080, the new child spans -880 to 200 and scrollCorrection drops by 1080,
        // so the offset plus scrollCorrection is the new first child's top.
        int y = startOffset + offsetCorrection;
        while (y > 0 && firstVisiblePosition > 0) {
            firstVisiblePosition--;
            View recycled = obtainRecycledView();
            boolean recycledUsed = recycled != null;
            if (recycledUsed) {
                recycledUsed = recycled.getWidth() == (int) (getWidth() * scale);
            }
            View v = adapter.getView(firstVisiblePosition, recycled, this);
            boolean needsLayout = !recycledUsed || v.isLayoutRequested();
            attachViewWithLayout(v, 1, needsLayout);
            if (needsLayout) {
            	v.layout(scrollOffsetX, y - v.getMeasuredHeight(), scrollOffsetX + v.getMeasuredWidth(),
                        y);
            } else {
                v.offsetLeftAndRight(scrollOffsetX - v.getLeft());
                v.offsetTopAndBottom(y - v.getBottom());
            }
            y -= v.getMeasuredHeight();
            scrollCorrection -= v.getMeasuredHeight();
        }
    }
    
    private void attachView(View v, int index) {
        attachViewWithLayout(v, index, true);
    }
    
    private void attachViewWithLayout(View v, int index, boolean needsLayout) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Child heights come from the layout params' aspect ratio, so a view without params cannot
        // be sized and is rejected with an exception.
        if (layoutParams == null) {
            throw new RuntimeException("child view mast have LayoutParams!!!");
        }
        // An index of 1 inserts at the front, for fillUp; any other value appends, for fillDown.
        // The parameter is then reused to hold the padding.
        int insertPos = index == 1 ? 0 : -1;
        // Half the page spacing goes on the top and bottom of each page, inside its measured
        // height; for a spacing of 10, that is 5 pixels on each side.
        index = pageSpacing >> 1;
        v.setPadding(0, index, 0, index);
        addViewInLayout(v, insertPos, layoutParams, true);
        final int w = (int) (getWidth() * scale);
        if (needsLayout) {
            // Same aspect-ratio height as in scaleContent; for params 1000 by 1500 at a scaled
            // width of 720, the height is 1080.
            int bodyWidth = (int) (getWidth() * scale * layoutParams.height / layoutParams.width);
            v.measure(MeasureSpec.EXACTLY | w, MeasureSpec.EXACTLY | bodyWidth);
        }
    }
    
    private void layoutChildren() {
        int childCount = getChildCount();
        if (childCount < 1) {
            return;
        }
        int y = scrollOffsetY + scrollCorrection;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            int w = (int) (getWidth() * scale);
            int bodyWidth = v.getLayoutParams().height * w / v.getLayoutParams().width;
            int x = scrollOffsetX;
            v.measure(MeasureSpec.EXACTLY | w, MeasureSpec.EXACTLY | bodyWidth);
            v.layout(x, y, w + x, y + bodyWidth);
            y += bodyWidth;
        }
        // Only once per view: on the first layout at position 0 on a notched display, the content
        // scrolls down by the notch height so the first page starts below the notch.
        if (DisplayUtil.hasNotch && needsInitialOffset && getFirstVisiblePosition() == 0
                && DisplayUtil.getNotchHeight() != 0) {
        	scrollContent(0, DisplayUtil.getNotchHeight());
        	needsInitialOffset = false;
        } else {
        	needsInitialOffset = false;
        }
        // When the pages end above the bottom edge and no pinch is active, the remaining gap is
        // handed to ScrollContentRunnable after 100 ms.
        if (touchMode != 3 && y < getHeight()) {
        	int gap = getHeight() - y;
        	postDelayed(new ScrollContentRunnable(this,gap), 100);
        }
    }
    
    private View obtainRecycledView() {
        // Takes the oldest recycled view, or null when the list is empty.
        return recycledViews.size() == 0 ? null : recycledViews.remove(0);
    }

    private void recycleOffscreen(int offsetCorrection) {
        // Detaches pages that lie fully above the top edge and pages that start more than one
        // display height below the bottom edge, always keeping at least one child. Removals at the
        // top advance firstVisiblePosition and add the page height to scrollCorrection; removals
        // at the bottom step lastLoadedPosition back.
        int childCount = getChildCount();
        if (childCount > 1) {
            View child = getChildAt(0);
            while (child != null && child.getBottom() + offsetCorrection < 0) {
                removeViewInLayout(child);
                childCount--;
                recycledViews.add(child);
                firstVisiblePosition++;
                scrollCorrection += child.getMeasuredHeight();
                if (childCount > 1) {
                    child = getChildAt(0);
                } else {
                    child = null;
                }
            }
        }
        if (childCount > 1) {
            View child = getChildAt(childCount - 1);
            while (child != null && child.getTop() + offsetCorrection > getHeight() + displayHeight) {
                removeViewInLayout(child);
                childCount--;
                recycledViews.add(child);
                lastLoadedPosition--;
                if (childCount > 1) {
                    child = getChildAt(childCount - 1);
                } else {
                    child = null;
                }
            }
        }
    }
    
    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageListener = listener;
        // Reports the current position to the new listener at once.
        notifyPageChanged();
    }
    
    void notifyPageChanged() {
        if (pageListener != null) {
            // The visible count is the number of attached children, which includes pages loaded
            // ahead beyond the screen.
            pageListener.onPageScrolled(this, firstVisiblePosition, getChildCount(),
                    itemCount);
        }
    }
    
    void notifyScrollState(int state) {
        // Repeated states are dropped, and the last state is recorded only while a listener is
        // set.
        if (state == lastReportedState) {
            return;
        }
        if (pageListener != null) {
            lastReportedState = state;
            pageListener.onStateChanged(this, state);
        }
    }
    
    @Override
    public View getSelectedView() {
        // This list has no single selected view.
        return null;
    }
    
    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }
 
    private int findChildIndexAt(int x, int y) {
        // Returns the index of the first child whose hit rectangle contains the point, or -1 when
        // none does.
        if (hitRect == null) {
            hitRect = new Rect();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return i;
            }
        }
        return NO_POSITION;
    }
    
    private void performItemClickAt(int x, int y) {
        int index = findChildIndexAt(x, y);
        if (index != NO_POSITION) {
            View child = getChildAt(index);
            // The child index plus firstVisiblePosition gives the adapter position.
            int adapterIndex = index + firstVisiblePosition;
            performItemClick(child, adapterIndex, adapter.getItemId(adapterIndex));
        }
    }

    @Override
    public void onDoubleTap(int x, int y) {
    	// Double-tap zoom runs only when CartoonHelper allows it, and the tap point becomes the
    	// zoom pivot.
    	if(CartoonHelper.isCartoonDoubleClickZoomable()){
    		pivotX = x;
    		pivotY = y;
    		resetScale();
    	}
    }
    
    class AdapterObserver extends DataSetObserver {
        
        @Override
        public void onChanged() {
            // Bounds are cleared because page positions may change with the data.
            scroller.setMaxBound(Float.MAX_VALUE);
            scroller.setMinBound(-Float.MAX_VALUE);
            int oldCount = itemCount;
            itemCount = adapter.getCount();
            if (itemCount == 0) {
                firstVisiblePosition = 0;
                lastLoadedPosition = -1;
                dataChanged = true;
            } else if (firstVisiblePosition == 0 || lastLoadedPosition == oldCount - 1) {
                firstVisiblePosition = Math.min(itemCount - 1, Math.max(firstVisiblePosition, 0));
                lastLoadedPosition = firstVisiblePosition - 1;
                dataChanged = true;
            }
            requestLayout();
        }
        
        @Override
        public void onInvalidated() {
            scroller.setMaxBound(Float.MAX_VALUE);
            scroller.setMinBound(-Float.MAX_VALUE);
            itemCount = adapter.getCount();
            if (itemCount == 0) {
                firstVisiblePosition = 0;
                lastLoadedPosition = -1;
            } else {
                firstVisiblePosition = Math.min(itemCount - 1, Math.max(firstVisiblePosition, 0));
                lastLoadedPosition = firstVisiblePosition - 1;
            }
            // Invalidation always rebuilds from the first visible position, clamped into the new
            // range.
            dataChanged = true;
            requestLayout();
        }
    }
    
    /**
     * Receives positions from notifyPageChanged and states from notifyScrollState; each state is
     * one of the three constants below.
     */
    public interface OnPageChangedListener {
        
        public static final int STATE_IDLE = 0;
        public static final int STATE_DRAGGING = 1;
        public static final int STATE_SETTLING = 2;
        
        public abstract void onPageScrolled(AdapterView view, int firstVisiblePosition,
                int visibleCount, int totalCount);
        
        public abstract void onStateChanged(AdapterView view, int state);
    }
    
    /**
     * Holds three animations that run separately: a timed scale animation (position and
     * prevPosition), a timed fling (flingPos and frameDelta) and a velocity fling with friction
     * (positions and velocities). It also holds the vertical bounds that the velocity fling and
     * scrollContent clamp to.
     */
    public class ScrollAnimator {
        
        /**
         * Caps each physics step at 20 ms, so a late frame does not cause a large jump.
         */
        private static final int MAX_FRAME_MS = 20;
        protected float prevPosition;
        protected float position;
        protected float startPosition;
        protected float distance;
        protected float posX;
        protected float velocityX;
        protected float posY;
        protected float velocityY;
        private long startTime;
        private int duration;
        private float durationReciprocal;
        private int flingStart;
        private int flingPos;
        private float flingDistance;
        private int frameDelta;
        private int stepSize;
        private boolean scrollFinished = true;
        private Interpolator interpolator = new DecelerateInterpolator();
        protected boolean flingFinished = true;
        protected float maxBound = Float.MAX_VALUE;
        protected float minBound = -Float.MAX_VALUE;
        protected long lastFrameTime = 0;
        /**
         * Velocity factor applied once per physics step; updateVelocity picks it from the current
         * vertical speed.
         */
        private float friction = 0.975f;
        double decayBase = 0;
        public boolean isScrollFinished() {
            return scrollFinished;
        }
        
        public void finishScroll() {
            scrollFinished = true;
        }
        
        public void startScroll(float distance, int duration) {
            // With a duration of 0, the position jumps at once and prevPosition keeps the old
            // value; otherwise computeScrollOffset interpolates from the current position.
            if (duration == 0) {
                scrollFinished = true;
                prevPosition = position;
                position += distance;
            } else {
                scrollFinished = false;
                this.duration = duration;
                startTime = SystemClock.uptimeMillis();
                startPosition = position;
                this.distance = distance;
                durationReciprocal = 1.0f / this.duration;
            }
        }
        
        public boolean computeScrollOffset() {
            // Returns true for every frame of the animation, including the final one that lands
            // exactly on start plus distance, so the caller applies that last step.
            if (scrollFinished) {
                return false;
            }
            int timePassed = (int) (SystemClock.uptimeMillis() - startTime);
            if (timePassed < duration) {
                float sc = interpolator.getInterpolation(timePassed * durationReciprocal);
                prevPosition = position;
                position = startPosition + sc * distance;
            } else {
                prevPosition = position;
                position = startPosition + distance;
                scrollFinished = true;
            }
            return true;
        }
        
        /**
         * Start fling animation.
         * 动画开始时确定长度和时间
         * @param dist
         *            fling distance in pixels
         * @param duration
         *            fling duration in milliseconds
         */
        public void startFling(int dist, int duration) {
            flingFinished = false;
            this.duration = duration;
            startTime = SystemClock.uptimeMillis();
            flingStart = flingPos;
            flingDistance = dist;
            frameDelta = 0;
            durationReciprocal = 1.0f / this.duration;
            stepSize = Math.round(flingDistance / (duration / 16));
        }
        
        public void stopFling() {
            flingFinished = true;
        }
        
        public boolean isFlingFinished() {
            return flingFinished;
        }

        public boolean computeFlingOffset() {
            if (flingFinished) {
                return false;
            }
            // frameDelta is the cumulative offset from flingStart, not the change since the
            // previous frame.
            int timePassed = (int) (SystemClock.uptimeMillis() - startTime);
            if (timePassed < duration) {
                float sc = interpolator.getInterpolation(timePassed * durationReciprocal);
                flingPos = flingStart + Math.round(sc * flingDistance);
                frameDelta = flingPos - flingStart;
            } else {
                flingPos = (int) (flingStart + flingDistance);
                frameDelta = flingPos - flingStart;
                flingFinished = true;
            }
            return true;
        }
        
        /**
         * 松手开始fling时确定速度
         * 
         * @param posX 当前位置
         * @param velocityX 速度
         * @param posY 当前位置
         * @param velocityY
         *            速度
         * @param lastFrameTime
         *            当前时间
         */
        public void setFlingStart(float posX, float velocityX, float posY, float velocityY,
                long lastFrameTime) {
            this.posX = posX;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.posY = posY;
            this.lastFrameTime = lastFrameTime;
        }
        
        public float getPosX() {
            return posX;
        }
        
        public float getVelocityX() {
            return velocityX;
        }

        public float getPosY() {
            return posY;
        }
        
        public float getVelocityY() {
            return velocityY;
        }
        
        public void resetVelocity() {
            velocityY = velocityX = 0;
        }
        
        public boolean isSlow() {
            return Math.abs(velocityY) < 50 && Math.abs(velocityX) < 50;
        }
        
        public void setMaxBound(float max) {
            this.maxBound = max;
        }
        
        public void setMinBound(float min) {
            this.minBound = min;
        }
        
        /**
         * 更新速度
         * @param currentTime
         */
        public void updateVelocity(long currentTime) {
            int frameTime = (int) (currentTime - lastFrameTime);
            if (frameTime > MAX_FRAME_MS) {
                frameTime = MAX_FRAME_MS;
            }
            // Faster vertical flings decay more slowly. For 20000 px/s the factor is 0.980, and
            // for 2000 px/s it is 0.940.
            int vy = (int) Math.abs(velocityY);
            if(vy >= 30000){
                friction = 0.985f;
            }else if(vy >= 15000 && vy < 30000){
                friction = 0.980f;
            }else if(vy >= 4000 && vy < 15000){
                friction = 0.975f;
            }else {
                friction = 0.940f;
            }
            stepPhysics(frameTime);
            lastFrameTime = currentTime;
        }
        /**
         * @param time frame time in milliseconds, at most 20
         */
        protected void stepPhysics(int time) {
            //Y方向上的惯性下滑(fling)
            posY += velocityY * time / 1000f;
            // Example: velocityY 5000 px/s over a 16 ms step moves posY by 80 pixels, then the
            // velocity becomes 4875 with a friction of 0.975. Friction applies per step, so the
            // decay depends on the number of frames as well as on time.
            velocityY *= friction;
            //X方向上的惯性
            posX += velocityX * time / 1000f;
            velocityX *= friction;
            //上下的边界限定，左右X=0
            if (posY <= minBound) {
                posY = minBound;
                velocityY = 0;
            }
            if (posY >= maxBound) {
                posY = maxBound;
                velocityY = 0;
            }
            if (posX >= 0) {
                posX = 0;
                velocityX = 0;
            }
            // The left limit is width * (1 - scale), negative above scale 1; for width 720 and
            // scale 2 it is -720. Below scale 1 it is positive, and after the check above, posX
            // ends at that limit.
            int minX = (int) (getWidth()*(1-scale));
            if (posX <= minX) {
                posX = minX;
                velocityX = 0;
            }
        }
        /**
         * Stop all animation at once.
         */
        public void stopAll() {
            // Ends the scale animation and the timed fling and zeroes both velocities, so isAtRest
            // becomes true.
            finishScroll();
            stopFling();
            resetVelocity();
        }
        
        /**
         * @return true if the scale animation and the fling have finished, and
         *         the velocity is slow.
         */
        public boolean isAtRest() {
            return isScrollFinished() && isSlow() && isFlingFinished();
        }
    }
}
