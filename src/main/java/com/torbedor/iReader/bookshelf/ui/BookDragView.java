/*
 * Floating image that draws a book cover at a touch-driven offset and scale while a shelf item is
 * dragged. handleTouch receives the touch events passed to it, moves the image and sends each move
 * or release to one of three listeners, chosen by useScroll and isFling. animateTo runs the
 * DragInfo animation, which interpolates the same offset and scale fields. reset restores the
 * touch and animation state, and release also stops the animation and drops every listener once
 * the drag is over.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.BookActionCallback;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.DragCallback;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.FolderModeListener;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.FolderTouchListener;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.FolderUpdateListener;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.GestureCallback;

public class BookDragView extends ImageView {
    private float offsetX, offsetY;
    private float startX, startY, endX, endY;
    private Drawable drawable;

    /**
     * Flags set by the shelf code: isDragging or isReturning lets the animation move the image,
     * and useScroll with isFling picks which listener gets touch events.
     */
    public boolean isDragging, isReturning;
    public boolean isFling, useScroll;
    /**
     * Starts true, so onTouchEvent does nothing until handleTouch has seen an event that is
     * neither a move nor a down.
     */
    private boolean isMoving = true;
    private float lastY = 0;
    private long lastEventTime = 0;
    /**
     * In MODE_LOCKED both touch paths ignore every event.
     */
    public int mode = BookDragView.MODE_FREE;
    public boolean isFrozen = false;
    /** Set while the drag image is shown scaled down over a drop target. */
    public boolean scaled;

    /**
     * scale is the current draw scale; startScale and endScale are the bounds the animation moves
     * it between.
     */
    private float scale = 1f, startScale = 1f, endScale = 1f;

    private FolderUpdateListener refreshListener;
    private BookActionCallback drawListener;
    private DragCallback scrollListener;
    FolderModeListener itemListener;
    private GestureCallback dragListener;
    private FolderTouchListener fallbackListener;
    private OnDetachListener detachListener;

    private BookDragView.DragInfo animation = new BookDragView.DragInfo();
    // 自由模式
    public static final int MODE_FREE = 0;
    // 滑动锁定模式
    public static final int MODE_LOCKED = 1;

    public BookDragView(Context context) {
        super(context);
        init(context);
    }

    public BookDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the drawable stored by setImageDrawable, not the ImageView's own image. It is
        // translated to the offset and scaled about that point. drawable must be set before the
        // first draw.
        canvas.save();
        canvas.translate(offsetX, offsetY);
        if (scale != 1) {
            canvas.scale(scale, scale);
        }
        drawable.draw(canvas);
        canvas.restore();
        // drawListener is told action 1 after every frame.
        if (drawListener != null) {
            drawListener.onBookAction(1);
        }
    }

    public void animateTo(float sx, float ex, float sy, float ey, float ss, float es, long duration, int type, int mode) {
        // type and mode are not used by the view; they are stored in the animation's sourceIndex
        // and targetIndex.
        animation.setAnimParams(sx, ex, sy, ey, ss, es, type, mode);
        animation.setDuration(duration);
        startAnimation(animation);
    }

    public boolean handleTouch(MotionEvent event) {
        // Down is ignored. Move dispatches and then moves the image. Any other action, such as up
        // or cancel, ends the move and is dispatched as a release. Always returns true.
        if (mode != MODE_LOCKED) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    isMoving = true;
                    dispatchMove(event);
                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
                default:
                    isMoving = false;
                    dispatchUp(event);
                    break;
            }
            // Updated after dispatch, so a move passes the previous event's y and time to
            // scrollListener.
            lastY = event.getY();
            lastEventTime = event.getEventTime();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events that reach the view directly are handled only after handleTouch has ended a move,
        // and each is then sent as a release.
        if (!isMoving && mode != MODE_LOCKED) {
            dispatchUp(event);
        }
        return true;
    }

    public void setDrawListener(BookActionCallback drawListener) {
        this.drawListener = drawListener;
    }

    public void setRefreshListener(FolderUpdateListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setScrollListener(DragCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setItemListener(FolderModeListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setDragListener(GestureCallback dragListener) {
        this.dragListener = dragListener;
    }

    public void setDetachListener(OnDetachListener detachListener) {
        this.detachListener = detachListener;
    }

    public void setFallbackListener(FolderTouchListener fallbackListener) {
        this.fallbackListener = fallbackListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private void updatePosition(MotionEvent e) {
        // Coordinates are cut to whole pixels. postInvalidate lets this run off the UI thread.
        offsetX = (int) e.getX();
        offsetY = (int) e.getY();
        postInvalidate();
    }

    public void triggerRefresh() {
        if (refreshListener != null) {
            refreshListener.onUpdate();
        }
    }

    private void dispatchUp(MotionEvent e) {
        // The image jumps to the release point first. Then exactly one listener gets action code
        // 2: scrollListener when scrolling with a fling, fallbackListener when scrolling without,
        // dragListener otherwise. A missing listener means nothing is sent.
        updatePosition(e);
        if (useScroll) {
            if (isFling) {
                if (scrollListener != null) {
                    scrollListener.onDragEvent(2, e, -1, -1);
                }
            } else if (fallbackListener != null) {
                fallbackListener.onTouch(2, e);
            }
        } else if (dragListener != null) {
            dragListener.onGestureEvent(2, e);
        }
    }

    private void dispatchMove(MotionEvent e) {
        // Same routing with action code 1. The scroll listener also gets the previous y and event
        // time. The image moves only after the listener has run.
        if (useScroll) {
            if (isFling) {
                if (scrollListener != null) {
                    scrollListener.onDragEvent(1, e, lastY, lastEventTime);
                }
            } else if (fallbackListener != null) {
                fallbackListener.onTouch(1, e);
            }
        } else if (dragListener != null) {
            dragListener.onGestureEvent(1, e);
        }
        updatePosition(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachListener != null) {
            detachListener.onDetached();
        }
    }

    /**
     * Restores every touch and animation field to its initial value; the listeners and the
     * drawable are kept.
     */
    public void reset() {
        lastY = 0;
        lastEventTime = 0;
        mode = BookDragView.MODE_FREE;
        isFrozen = false;
        isDragging = false;
        isReturning = false;
        isFling = false;
        useScroll = false;
        isMoving = true;
        offsetX = 0;
        offsetY = 0;
        startY = 0;
        startX = 0;
        endY = 0;
        endX = 0;
        scale = 1f;
        startScale = 1f;
        endScale = 1f;
    }

    /**
     * The drag is over: the image stops moving and no longer reports to the listeners of the grid
     * it came from.
     */
    public void release() {
        // The animation is cleared before reset so that a running DragInfo does not write offset
        // and scale again afterwards.
        clearAnimation();
        reset();
        refreshListener = null;
        drawListener = null;
        scrollListener = null;
        itemListener = null;
        dragListener = null;
        fallbackListener = null;
        detachListener = null;
    }

    public interface OnDetachListener {
        public void onDetached();
    }

    /**
     * Animation that writes straight into the outer view's fields instead of into the
     * Transformation.
     */
    class DragInfo extends Animation {
        final BookDragView dragView = BookDragView.this;
        int sourceIndex, targetIndex;

        public DragInfo() {
        }

        public void setAnimParams(float sx, float ex, float sy, float ey, float ss, float es, int type, int mode) {
            sourceIndex = type;
            targetIndex = mode;
            startX = sx;
            endX = ex;
            startY = sy;
            endY = ey;
            startScale = ss;
            endScale = es;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            // The interpolator and a new BookDragAnimationListener are set on each initialize, so
            // every run accelerates and reports to a fresh listener.
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new AccelerateInterpolator());
            setAnimationListener(new BookDragAnimationListener(this));
        }

        @Override
        protected void applyTransformation(float time, Transformation transformation) {
            // Offset is interpolated only while dragging or returning; scale always is. For
            // example, startX 0 and endX 100 at time 0.5 give offsetX 50, where time has already
            // passed through the accelerate curve.
            if (isDragging || isReturning) {
                offsetX = startX + ((endX - startX) * time);
                offsetY = startY + ((endY - startY) * time);
            }

            scale = startScale + ((endScale - startScale) * time);
            postInvalidate();
        }
    }
}
