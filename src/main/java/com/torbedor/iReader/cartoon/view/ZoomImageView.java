/*
 * An ImageView that, when zoom is enabled, draws its bitmap itself. It places the bitmap by a
 * scale and offset held in ImageScroller and copies only the visible part through srcRect and
 * dstRect. Touch events drive a small state machine: a press becomes a drag once it passes the
 * touch slop, and a second finger starts a pinch that scales around the midpoint between the
 * fingers. On release, settleAfterFling animates the image back within scale and edge limits, and
 * computeScroll keeps redrawing until the animation ends. Each draw also lays out and draws a
 * DanmuManager layer over the page or the container. When zoom is disabled, ImageView does the
 * drawing and touch events are not consumed.
 */
package com.torbedor.iReader.cartoon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.ui.CartoonTouchDetector;
import com.torbedor.iReader.read.Config.ConfigMgr;

import app.cartoon.DanmuManager;
import reader.image.ReaderConstants;

public class ZoomImageView extends ImageView implements CartoonTapListener {

    /** 缩放后的图片区域(浮点) **/
    protected RectF imageRect;
    /** 缩放后的图片区域 **/
    private Rect displayRect;
    /** 移动阈值 **/
    private int touchSlop;
    /** 移动速度缩放倍数 **/
    private float velocityScale;
    /** 移动速度衰减系数 **/
    private float velocityDamping;
    /**
     * Captured when the second finger goes down. During a pinch the scale is the current finger
     * distance times pinchStartScale divided by pinchStartDistance.
     */
    private float pinchStartDistance;
    private float pinchStartScale;
    /**
     * Kept here rather than in ImageView while zoom is enabled, because onDraw draws it directly.
     */
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    /** 效果控制 **/
    private ImageScroller scroller;
    private Paint bitmapPaint;
    private Rect srcRect;
    private Rect dstRect;
    private VelocityTracker velocityTracker;
    /** 是否开启缩放 **/
    private boolean zoomEnabled;
    /**
     * While false (its default), each drag step is clamped in onTouchEvent so the image edges
     * cannot move into the view.
     */
    private boolean edgeLocked;

    /**
     * Width of the grandparent view, and a height scaled from it by this view's aspect ratio; they
     * size the danmu layer.
     */
    private int containerWidth;
    private int containerHeight;

    private int viewWidth;
    private int viewHeight;

    private Interpolator decelerateInterpolator;
    private Interpolator overshootInterpolator;

    /**
     * One of the STATE_* values; it decides how ACTION_MOVE is read.
     */
    private int touchMode;
    private static final int STATE_IDLE = 0;    // 开始
    private static final int STATE_DOWN = 1;    // 按下
    private static final int STATE_PENDING = 2; // 等待更多点
    private static final int STATE_DRAG = 3;    // 拖动
    private static final int STATE_ZOOM = 4;    // 多点缩放

    private int lastTouchX;
    private int lastTouchY;
    /**
     * Anchor point for zooming: the pinch midpoint, or the double-tap position. Zoom offsets are
     * computed so this point stays fixed.
     */
    private int focusX;
    private int focusY;

    private CartoonTouchDetector gestureDetector;

    // 弹幕相关 //
    private static final float doubleTapScale = 1.5f; // 双击触发的缩放倍数
    private DanmuManager danmuLayer;
    private boolean layerVisible;
    /**
     * busy is set through setBusy, and layerDirty records that the layer was last laid out over
     * the drawn image area.
     */
    private boolean busy;
    private boolean layerDirty;
    private float maxScale = 3.0f;

    /**
     * Top margin plus six rows (4 + 2) of item width and gap; getLayerHeight returns it when this
     * view is as wide as the container.
     */
    private int defaultHeight = ReaderConstants.TOP_MARGIN + (ReaderConstants.ITEM_WIDTH +
            ReaderConstants.ITEM_GAP) * 4 + (ReaderConstants.ITEM_WIDTH  + ReaderConstants.ITEM_GAP) * 2;

    public ZoomImageView(Context context) {
        super(context);
        initGesture();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    private void initGesture() {
        touchMode = STATE_IDLE;
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        srcRect = new Rect();
        dstRect = new Rect();
        imageRect = new RectF();
        displayRect = new Rect();
        // Both factors multiply fling velocity in settleAfterFling, 0.2 × 0.8 = 0.16 in total, so
        // 2000 px/s becomes 320.
        velocityScale = 0.2f;
        velocityDamping = 0.8f;
        decelerateInterpolator = new DecelerateInterpolator();
        overshootInterpolator = new OvershootInterpolator();
        scroller = new ImageScroller(decelerateInterpolator);
        zoomEnabled = true;
        layerVisible = true;

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The detector gets the touch slop, the double-tap timeout and the double-tap slop, and
        // this view as its listener, so double taps arrive in onDoubleTap.
        gestureDetector = new CartoonTouchDetector(touchSlop, ViewConfiguration.getDoubleTapTimeout(),
                ViewConfiguration.get(getContext()).getScaledDoubleTapSlop());
        gestureDetector.setListener(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Resetting sets offset and scale to 0; a scale of 0 makes the next onDraw fit the bitmap
        // to the view width again.
        scroller.reset();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // The cached size is updated only for a non-null bitmap, so after null the previous width
        // and height remain.
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }

        if (!zoomEnabled) {
            super.setImageBitmap(bm);    // 会调用{@linkplain View#requestLayout()}
        } else {
            // In zoom mode the bitmap is not handed to ImageView. The page background is set, and
            // the scroller reset so the new image starts centred and fitted to the width.
            setBackgroundResource(R.color.cartoon_page_bg);
            scroller.reset();
            invalidate();
        }
    }

    // 忽略所有的布局请求
    @Override
    @SuppressLint("MissingSuperCall")
    public void requestLayout() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first real layout the width is 0; the cached size is left untouched so onDraw
        // keeps skipping the bitmap.
        if (getWidth() == 0)
            return;

        viewWidth = getWidth();
        viewHeight = getHeight();

        if (getParent() != null && getParent().getParent() != null && viewWidth != 0) {
            containerWidth = ((View)getParent().getParent()).getWidth();
            // Keeps the view's aspect ratio at the container width: a 540x800 view in a 1080-wide
            // container gives a height of 1600.
            containerHeight = containerWidth * viewHeight / viewWidth;
        }

        // Inside a CartoonListView the layer always covers the full container from the top, so it
        // is re-laid out only when its width or top is off.
        if (getParent() != null && getParent().getParent() instanceof CartoonListView) {
            if (danmuLayer != null
                    && (danmuLayer.getWidth() != containerWidth || danmuLayer.getTop() != 0))
                danmuLayer.layout(0, 0, containerWidth, containerHeight);
            layerDirty = false;
        }

    }

    @Override
    public void scrollBy(@Px int x, @Px int y) {
        super.scrollBy(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The detector's hit area follows the view size.
        gestureDetector.updateHitRect(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean processed = true;

        // Returning false lets the parent handle touches when zoom is off.
        if (!zoomEnabled)
            return false;

        // The detector sees every event first, even when there is no bitmap; only its result
        // changes behaviour here.
        boolean tap = gestureDetector.onTouchEvent(ev); // 是否是双击手势
        if (bitmap != null) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = STATE_DOWN;
                    lastTouchX = (int)ev.getX();
                    lastTouchY = (int)ev.getY();

                    // A tap on press leaves a running zoom animation alone; any other press stops
                    // it where it is.
                    if (!tap) {
                        scroller.finish();  // 结束scroller
                    }

                    // 开始追踪手势滑动速度
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);

                    // If the image extends past any side of the view, the parent is asked not to
                    // intercept, so this view can pan it.
                    if ((displayRect.left < 0 || displayRect.right > getWidth())
                            || (displayRect.top < 0 || displayRect.bottom > getHeight()))
                        getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger switches to pinch mode. The focus is the midpoint: fingers
                    // at (100,200) and (300,200) give focus (200,200) and a start distance of 200.
                    touchMode = STATE_ZOOM;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastTouchX = (int) ev.getX();
                    lastTouchY = (int) ev.getY();
                    int secondX = (int) ev.getX(1);
                    int secondY = (int) ev.getY(1);
                    focusX = (lastTouchX + secondX) / 2;
                    focusY = (lastTouchY + secondY) / 2;
                    int deltaX = secondX - lastTouchX;
                    int deltaY = secondY - lastTouchY;
                    pinchStartDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                    pinchStartScale = scroller.getCurrScale();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    switch (touchMode) {
                        case STATE_DOWN:
                            // Leaves the down state only after moving past the slop on either
                            // axis. That event only changes the mode; panning starts with the next
                            // move.
                            if (x < lastTouchX - touchSlop || x > lastTouchX + touchSlop
                                    || y < lastTouchY - touchSlop || y > lastTouchY + touchSlop) {
                                touchMode = STATE_DRAG;  // 移动
                            }
                            break;

                        case STATE_DRAG:
                            deltaX = x - lastTouchX;
                            deltaY = y - lastTouchY;
                            // While an animation is running, moves are ignored and the last touch
                            // point is kept, so the next handled move carries the whole
                            // accumulated distance.
                            if (scroller.isFinished()) {
                                // 当前不在动画状态
                                // 如果图片没有超出屏幕，不处理，不响应pan

                                if (!canDragBy(deltaX, deltaY)) {
                                    getParent().requestDisallowInterceptTouchEvent(false);
                                    return false;
                                }

                                if (!edgeLocked) {
                                    // An image shorter than the view is snapped to the vertical
                                    // centre. Otherwise the step is cut so the top stays at or
                                    // above 0 and the bottom at or below the view height: with top
                                    // -30 and deltaY 50, deltaY becomes 30 and the top lands on 0.
                                    if (displayRect.height() < viewHeight) { // 图片streched height < 视图容器高度
                                        deltaY = viewHeight / 2 - displayRect.centerY();
                                    } else { // 图片边缘不能进入容器
                                        if (displayRect.top + deltaY > 0) {
                                            deltaY = -displayRect.top;
                                        }
                                        if (displayRect.bottom + deltaY < viewHeight) {
                                            deltaY = viewHeight - displayRect.bottom;
                                        }
                                    }
                                    if (displayRect.width() < viewWidth) {
                                        deltaX = viewWidth / 2 - displayRect.centerX();
                                    } else {
                                        if (displayRect.left + deltaX > 0) {
                                            deltaX = -displayRect.left;
                                        }
                                        if (displayRect.right + deltaX < viewWidth) {
                                            deltaX = viewWidth - displayRect.right;
                                        }
                                    }
                                }

                                // A duration of 0 applies the offset at once instead of animating.
                                scroller.startScroll(deltaX, deltaY, 0, 0);

                                lastTouchX = x;
                                lastTouchY = y;

                                if (velocityTracker != null) {
                                    velocityTracker.addMovement(ev);
                                }

                                invalidate();
                            }
                            break;

                        case STATE_ZOOM:
                            // Pointer 0 and pointer 1 define the pinch; a move with a single
                            // pointer in this mode changes nothing.
                            if (ev.getPointerCount() > 1) {
                                int pointerX = (int) ev.getX(1);
                                int pointerY = (int) ev.getY(1);

                                // 两指当前的距离
                                int lx = pointerX - x;
                                int ly = pointerY - y;
                                float pinchDistance = (float) Math.sqrt(lx * lx + ly * ly);

                                float lastScale = scroller.getCurrScale();
                                // Scale follows finger distance: a start distance of 200 at scale
                                // 1.0 and a current distance of 300 give 1.5.
                                float currScale = pinchDistance * pinchStartScale / pinchStartDistance;

                                // Moves the image centre away from the focus by the scale ratio
                                // minus 1, so the focus stays fixed. Going from 1.0 to 1.5 with
                                // the centre x at 540 and the focus at 300 gives an offset of 0.5
                                // × 240 = 120.
                                float dx = currScale / lastScale - 1;
                                float dy = currScale / lastScale - 1;
                                int offsetX = (int) (dx * (displayRect.centerX() - focusX));
                                int offsetY = (int) (dy * (displayRect.centerY() - focusY));
                                scroller.startScroll(offsetX, offsetY,
                                        currScale - lastScale, 0);

                                invalidate();
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchMode = STATE_IDLE;
                    getParent().requestDisallowInterceptTouchEvent(false);

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                        // Velocity in pixels per second is passed on, so a quick release can
                        // settle with overshoot.
                        velocityTracker.computeCurrentVelocity(1000);
                        settleAfterFling(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // The finger that stays down becomes the new drag anchor: if index 1 lifts,
                    // pointer 0's position is used; if index 0 lifts, pointer 1's. Higher indexes
                    // leave the anchor unchanged.
                    int index = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    switch (index) {
                        case 1: // 第1根手指抬起
                            lastTouchX = (int) ev.getX();
                            lastTouchY = (int) ev.getY();
                            break;
                        case 0: // 第0根手指抬起
                            lastTouchX = (int) ev.getX(1);
                            lastTouchY = (int) ev.getY(1);
                            break;
                    }

                    // Settling with zero velocity brings an out-of-range scale or edge back; the
                    // mode then becomes drag so the remaining finger can pan.
                    settleAfterFling(0, 0);

                    touchMode = STATE_DRAG;
                    break;

                default:
                    break;
            }
        }

        // Every path returns true except the early return when zoom is off and the refused-drag
        // return.
        return processed;
    }

    /**
     * 任一参数为true时弹幕层进入忙状态
     */
    public void setBusy(boolean busy, boolean immediately) {
        // The stored flag is busy OR immediately, and the layer redraws only when that combined
        // value changes.
        if (this.busy != (busy || immediately)) {
            this.busy = busy || immediately;
            // 刷新弹幕层
            invalidateLayer();
        }
    }

    public void setLayerVisible(boolean visible) {
        // The layer redraws whenever the view is not busy, even if visibility did not change.
        if (layerVisible != visible) {
            layerVisible = visible;
        }
        if (!busy)
            invalidateLayer();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Handles only two targets: the exact fit-to-width scale, which animates back and recentres,
     * and doubleTapScale, which animates to 1.5 times the fit scale around the focus. Any other
     * value does nothing. It runs only when no animation is active and a bitmap exists.
     */
    private void zoomToScale(float dstScale) {
        if (scroller.isFinished() && bitmap != null) {
            updateBounds();

            scroller.setInterpolator(decelerateInterpolator);

            float initScale = viewWidth / (float)bitmapWidth;
            // With a 1080-wide view and a 720-wide bitmap, the fit scale is 1.5 and the zoomed
            // scale is 2.25.
            float maxScale = initScale * doubleTapScale;
            float currScale = scroller.getCurrScale();

            float dScale = 0;
            int dx = 0;
            int dy = 0;
            if (dstScale == initScale) {
                dScale = initScale - currScale;

                dx = viewWidth / 2 - displayRect.centerX();
                dy = viewHeight / 2 - displayRect.centerY();
            } else if (dstScale == doubleTapScale) {
                dScale = maxScale - currScale;

                // Same anchoring as pinch zoom: the centre shifts by (1 - target/current) times
                // the focus-to-centre distance, so the tapped point stays in place.
                dx = (int) ((1 - maxScale / currScale) * (focusX - displayRect.centerX()));
                dy = (int) ((1 - maxScale / currScale) * (focusY - displayRect.centerY()));
            }

            if (dx != 0 || dy != 0 || dScale != 0) {
                scroller.startScroll(dx, dy, dScale, 400);
                invalidate();
            }
        }
    }

    /**
     * 判断图片是否可以移动
     */
    private boolean canDragBy(int deltaX, int deltaY) {

        // If the whole image lies inside the view, there is nothing to pan.
        if (!((displayRect.left < 0 || displayRect.right > getWidth())
                || (displayRect.top < 0 || displayRect.bottom > getHeight())))
            return false;

        // 以垂直方向为主的移动
        if (Math.abs(deltaX) * 2 < Math.abs(deltaY)) {
            if (deltaY > 0) {
                // 正在往下滑，图片顶部已经显示时只看水平方向
                if (displayRect.top >= 0 &&
                        // 水平方向上
                        ((deltaX > 0 && displayRect.left >= 0)
                                || (deltaX < 0 && displayRect.right <= viewWidth)))
                    return false;
            } else {
                if (displayRect.bottom <= getHeight() &&
                        // 水平方向上
                        ((deltaX > 0 && displayRect.left >= 0)
                                || (deltaX < 0 && displayRect.right <= viewWidth)))
                    return false;
            }
        } else {
            // 水平移动距离大的情况下
            if (((deltaX > 0 && displayRect.left >= 0) || (deltaX < 0 && displayRect.right <= viewWidth)))
                return false;
        }

        return true;
    }

    /**
     * 响应手势主要用来处理{@linkplain android.view.MotionEvent#ACTION_UP}
     * 和{@linkplain android.view.MotionEvent#ACTION_POINTER_UP}的情况
     */
    private void settleAfterFling(float xv, float yv) {
        // Three cases. Below the fit-to-width scale, it animates back to fit and recentres. Above
        // fit times maxScale, it animates down to that limit around the focus. Otherwise it
        // corrects edges, using the release velocity only to decide whether a fling would cross an
        // edge and how long the vertical settle lasts.
        if (scroller.isFinished() && bitmap != null) {

            updateBounds();
            int dx = 0;
            int dy = 0;
            int duration = 400;
            float dScale = 0;

            scroller.setInterpolator(decelerateInterpolator);

            float initScale = viewWidth / (float)bitmapWidth;
            float maxScale = initScale * this.maxScale;
            float currScale = scroller.getCurrScale();

            if (currScale < initScale) { // 缩小到比初始值还小，回正
                dScale = initScale - currScale;

                dx = viewWidth / 2 - displayRect.centerX();
                dy = viewHeight / 2 - displayRect.centerY();
            } else if (currScale > maxScale) { // 放大得图片太大, 超过最大倍数
                dScale = maxScale - currScale;

                dx = (int) ((1 - maxScale / currScale) * (focusX - displayRect.centerX()));
                dy = (int) ((1 - maxScale / currScale) * (focusY - displayRect.centerY()));
            } else {
                // 即currScale >= initScale && currScale <= maxScale

                int vx = (int) ((int) xv * velocityScale * velocityDamping);
                int vy = (int) ((int) yv * velocityScale * velocityDamping);

                // 在speed的值较大的时候, 返回值趋于0.5 * PI
                int flingDuration = (int)(1400 * (float) Math.atan(Math.abs(vx * 0.001)) / 3.1415926f);
                if (flingDuration < 200)
                    flingDuration = 200;

                // 计算到合适的位置
                if (displayRect.left > 0) {
                    dx = -displayRect.left;
                    flingDuration = 400;
                } else if (displayRect.left <= 0 && displayRect.left + vx > 0) { // 超出
                    dx = -displayRect.left;
                    scroller.setInterpolator(overshootInterpolator);
                    flingDuration = 400;
                } else if (displayRect.right >= viewWidth && displayRect.right + vx < viewWidth) { // 超出
                    dx = viewWidth - displayRect.right;
                    scroller.setInterpolator(overshootInterpolator);
                    flingDuration = 400;
                } else if (displayRect.right < viewWidth) {
                    dx = viewWidth - displayRect.right;
                    flingDuration = 400;
                }

                // 垂直方向上的修正只在无需修正时才使用惯性时长
                if (displayRect.height() < viewHeight) {
                    dy = (viewHeight / 2) - (displayRect.height() / 2) - displayRect.top;
                } else {
                    if (displayRect.top > 0) {
                        dy = -displayRect.top;
                    } else if (displayRect.top <= 0 && displayRect.top + vy > 0) {
                        dy = -displayRect.top;
                        scroller.setInterpolator(overshootInterpolator);
                    } else if (displayRect.bottom >= viewHeight && displayRect.bottom + vy < viewHeight) {
                        dy = viewHeight - displayRect.bottom;
                        scroller.setInterpolator(overshootInterpolator);
                    } else if (displayRect.bottom < viewHeight) {
                        dy = viewHeight - displayRect.bottom;
                    } else {
                        duration = flingDuration;
                    }
                }
            }

            // When nothing needs correcting, no animation is started.
            if (dx != 0 || dy != 0 || dScale != 0) {
                scroller.startScroll(dx, dy, dScale, duration);
                invalidate();
            }
        }
    }

    /**
     * Builds the on-screen rectangle: bitmap size times the current scale, centred in the view,
     * then moved by the scroller offset, so an offset of (0,0) means centred. A 720x1000 bitmap at
     * 1.5 in a 1080x1920 view spans 1080x1500 with its top at 210.
     */
    private void updateBounds() {
        // 以View的中心定位图片
        displayRect.set(0, 0, bitmapWidth, bitmapHeight);
        scaleRect(displayRect, scroller.getCurrScale());
        displayRect.offset(viewWidth / 2 - displayRect.centerX(), viewHeight / 2 - displayRect.centerY());
        displayRect.offset(scroller.getCurrX(), scroller.getCurrY());

        // 同displayRect
        imageRect.set(0, 0, bitmapWidth, bitmapHeight);
        // The same placement without integer rounding.
        scaleRectF(imageRect, scroller.getCurrScale());
        imageRect.offset(viewWidth / 2 - imageRect.centerX(), viewHeight / 2 - imageRect.centerY());
        imageRect.offset(scroller.getCurrX(), scroller.getCurrY());
    }

    @Override
    public void computeScroll() {
        // While an animation runs each frame invalidates, and the next draw calls computeScroll
        // again, so frames keep coming until the scroller finishes.
        if (scroller.computeOffset()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (zoomEnabled && bitmap != null) {
            if (bitmap != null) {
                // Without a laid-out size nothing is drawn, the danmu layer included.
                if (viewWidth == 0 || viewHeight == 0)
                    return;

                // A scale of 0 marks a reset; it becomes the fit-to-width scale, e.g. 1080 / 720 =
                // 1.5.
                if (scroller.getCurrScale() == 0f)
                    scroller.setCurrScale(viewWidth / (float) bitmapWidth);

                updateBounds();

                // Clips the scaled image to the view, then maps it back to bitmap pixels. With
                // left -200, width 1500 and a 1080-wide view, src spans 200..1280 and dst 0..1080;
                // dividing by 1.5 gives a source of about 133..853.
                if (displayRect.left > 0) { // 图片左边缘在视图内
                    srcRect.right = Math.min(viewWidth - displayRect.left, displayRect.width());
                    srcRect.left = 0;
                    dstRect.left = displayRect.left;
                    dstRect.right = Math.min(viewWidth, displayRect.right);
                } else {
                    srcRect.right = -displayRect.left + Math.min(viewWidth, displayRect.right);
                    srcRect.left = -displayRect.left;
                    dstRect.left = 0;
                    dstRect.right = Math.min(viewWidth, displayRect.right);
                }

                if (displayRect.top > 0) {
                    srcRect.top = 0;
                    srcRect.bottom = Math.min(viewHeight - displayRect.top, displayRect.height());
                    dstRect.top = displayRect.top;
                    dstRect.bottom = Math.min(viewHeight, displayRect.bottom);
                } else {
                    srcRect.top = -displayRect.top;
                    srcRect.bottom = -displayRect.top + Math.min(viewHeight, displayRect.bottom);
                    dstRect.top = 0;
                    dstRect.bottom = Math.min(viewHeight, displayRect.bottom);
                }

                scaleRect(srcRect, 1.0f / scroller.getCurrScale());
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            }

            drawDanmu(canvas);
        } else {
            // With zoom off, ImageView draws its own drawable and the layer is drawn on top.
            super.onDraw(canvas);

            drawDanmu(canvas);
        }
    }

    private void drawDanmu(Canvas canvas) {
        if (danmuLayer != null && bitmap != null) {
            // The layer is re-bound to this view on every draw.
            danmuLayer.setView(this);

            if (danmuLayer != null && containerWidth != 0 && containerHeight != 0) {
                if (getParent() != null && getParent().getParent() instanceof CartoonListView) {
                    if (danmuLayer.getWidth() != containerWidth || danmuLayer.getTop() != 0)
                        danmuLayer.layout(0, 0, containerWidth, containerHeight);
                    layerDirty = false;
                } else {
                    // Outside a CartoonListView the layer follows the drawn image band vertically.
                    // Because && binds before ||, it is re-laid out when the width differs, or
                    // when the top differs and layerDirty is false. An empty dstRect uses the full
                    // view height and leaves layerDirty unset.
                    if (danmuLayer.getWidth() != containerWidth
                            || (danmuLayer.getTop() != dstRect.top)
                            && !layerDirty) {
                        if (dstRect.height() != 0) {
                            danmuLayer.layout(0, dstRect.top, containerWidth, dstRect.bottom);
                            layerDirty = true;
                        } else {
                            danmuLayer.layout(0, 0, containerWidth, viewHeight);
                        }
                    }
                }
            }

            // With the read setting on, the layer is resumed when busy or hidden and cleared
            // otherwise, then drawn. With it off, the layer is paused and not drawn.
            if (ConfigMgr.getInstance().getReadConfig().isCartoonDanmuOpened()) {
                if (busy || !layerVisible) {
                    danmuLayer.resume();
                } else {
                    danmuLayer.clear();
                }

                canvas.save();
                // With zoom off, the canvas is scaled by view size over container size so the
                // container-sized layer fits the view; a 540 view in a 1080 container draws at
                // 0.5.
                if (bitmapWidth > 0 && !zoomEnabled && containerWidth != 0 && containerHeight != 0) {
                    canvas.scale(viewWidth * 1.0f / containerWidth, viewHeight * 1.0f / containerHeight, 0, 0);
                }
                danmuLayer.draw(canvas);
                canvas.restore();
            } else {
                danmuLayer.pause();
            }
        }
    }

    public void setDanmuLayer(DanmuManager danmuLayer) {
        // Setting the same instance does nothing; a new one is bound to this view and redrawn.
        if (this.danmuLayer != danmuLayer) {
            this.danmuLayer = danmuLayer;
            this.danmuLayer.setView(this);
            invalidate();
        }
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative edges to the nearest pixel; a scale of
     * exactly 1 leaves the rectangle as it is.
     */
    public void scaleRect(Rect r, float scale) {
        if (scale != 1.0f) {
            r.left = (int)(r.left * scale + 0.5f);
            r.top = (int)(r.top * scale + 0.5f);
            r.right = (int)(r.right * scale + 0.5f);
            r.bottom = (int)(r.bottom * scale + 0.5f);
        }
    }

    /**
     * Float version of scaleRect without rounding.
     */
    public void scaleRectF(RectF r, float scale) {
        if (scale != 1.0f) {
            r.left = r.left * scale;
            r.top = r.top * scale;
            r.right = r.right * scale;
            r.bottom = r.bottom * scale;
        }
    }

    /**
     * Only stores the flag; nothing is redrawn here, so the change shows on the next draw or
     * touch.
     */
    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    @Override
    public void onDoubleTap(int x, int y) {
        // Toggles zoom. Any scale other than the exact fit scale returns to fit; the fit scale
        // zooms in around the tap point.
        if (zoomEnabled && bitmap != null && CartoonHelper.isCartoonDoubleClickZoomable()) {
            focusX = x;
            focusY = y;
            float initScale = viewWidth / (float)bitmapWidth;
            if (scroller.getCurrScale() != initScale) {
                zoomToScale(initScale);
            } else {
                zoomToScale(doubleTapScale);
            }
        }
    }

    /**
     * Sets the scale directly, with no animation and no limit check.
     */
    public void setScale(float scale) {
        scroller.setCurrScale(scale);
        invalidate();
    }

    /**
     * 无动画地平移图片
     *
     * @param dx pixel of x-axis
     * @param dy pixel of y-axis
     */
    public void panBy(int dx, int dy) {
        // Adds to the current offset at once; it also ends any running animation because a
        // duration of 0 marks the scroller finished.
        scroller.startScroll(dx, dy, 0, 0);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing layerDirty lets the next draw re-position the layer.
        layerDirty = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        layerDirty = false;
    }

    /**
     * Holds the image's offset from the centred position and its scale. startScroll records a
     * start state and deltas, and computeOffset interpolates between them over time.
     */
    private class ImageScroller {

        private int currX;
        private int currY;

        private int startX;
        private int startY;

        private float deltaX;
        private float deltaY;

        private float currScale;
        private float startScale;
        private float deltaScale;
        private int duration;
        /**
         * Reciprocal of the duration, so each frame multiplies instead of divides.
         */
        private float invDuration;

        private long startTime;
        private Interpolator interpolator;
        private boolean finished;

        public ImageScroller(Interpolator interpolator) {
            finished = true;
            this.interpolator = interpolator;
        }

        /**
         * Does not change finished; a scale of 0 tells onDraw to recompute the fit scale.
         */
        public void reset() {
            currX = 0;
            currY = 0;
            currScale = 0;
        }

        /**
         * duration为0时直接移动，否则开始动画
         */
        public void startScroll(int dx, int dy, float deltaScale, int duration) {
            // An immediate step also marks the scroller finished, which stops any animation in
            // progress.
            if (duration == 0) {
                finished = true;
                currX += dx;
                currY += dy;
                currScale += deltaScale;
            } else {
                finished = false;
                this.duration = duration;
                startTime = AnimationUtils.currentAnimationTimeMillis();
                startX = currX;
                startY = currY;
                startScale = currScale;

                deltaX = dx;
                deltaY = dy;
                this.deltaScale = deltaScale;
                invDuration =  1.0f / this.duration;
            }
        }

        /**
         * Returns true on every call while an animation is active, including the call that reaches
         * the end. With the default DecelerateInterpolator, 200 ms into 400 ms gives 1 - 0.5² =
         * 0.75 of the way.
         */
        public boolean computeOffset() {
            boolean scrolled = true;
            if (finished) {
                scrolled = false;
            } else {
                int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
                if (timePassed < duration) {
                    float x = interpolator.getInterpolation(timePassed * invDuration);
                    currX = startX + Math.round(deltaX * x);
                    currY = startY + Math.round(deltaY * x);
                    currScale = startScale + x * deltaScale;
                } else {
                    // The last frame lands exactly on the target, whatever the interpolator gave
                    // before.
                    currX = (int) (startX + deltaX);
                    currY = (int) (startY + deltaY);
                    currScale = startScale + deltaScale;
                    finished = true;
                }
            }

            return scrolled;
        }

        public final boolean isFinished() {
            return finished;
        }

        /**
         * Stops animating without jumping; position and scale stay at the last computed frame.
         */
        public final void finish() {
            finished = true;
        }

        /**
         * Completes an animation at once by applying the full deltas.
         */
        public void jumpToEnd() {
            currX = (int) (startX + deltaX);
            currY = (int) (startY + deltaY);
            currScale = startScale + deltaScale;
            finished = true;
        }

        public void setCurrX(int x) {
            currX = x;
        }

        public void setCurrY(int y) {
            currY = y;
        }

        public void setCurrScale(float scale) {
            currScale = scale;
        }

        public int getCurrX() {
            return currX;
        }

        public int getCurrY() {
            return currY;
        }

        public float getCurrScale() {
            return currScale;
        }

        public void setInterpolator(Interpolator i) {
            interpolator = i;
        }
    }

    /**
     * 设置最大放大倍数
     * @param maxScale maximum scale.
     */
    public void setMaxScale(float maxScale) {
        // A multiple of the fit-to-width scale, used as the upper limit in settleAfterFling;
        // double tap uses its own 1.5.
        this.maxScale = maxScale;
    }

    public boolean isLayerVisible() {
        return layerVisible;
    }

    /**
     * 宽度与容器相同时使用默认高度，否则使用测量高度
     */
    public int getLayerHeight() {
        // Sized from this view's measured width and the container width cached in onLayout.
        return getMeasuredWidth() == containerWidth ? defaultHeight : getMeasuredHeight();
    }

    public void invalidateLayer() {
        // Invalidates only the layer band starting at dstRect.top and getLayerHeight() tall. From
        // JELLY_BEAN onward the redraw is posted for the next animation frame.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            invalidate(0, dstRect.top, getWidth(), dstRect.top + getLayerHeight());
        else
            postInvalidateOnAnimation(0, dstRect.top, getWidth(), dstRect.top + getLayerHeight());
    }

    public void pauseDanmu() {
        if (danmuLayer != null)
            danmuLayer.pause();
        // Clearing layerDirty lets the next draw re-position the layer.
        layerDirty = false;
    }

    public void reset() {
        // Clears the layer flags, so the next draw re-positions the layer and it is no longer
        // busy.
        layerDirty = false;
        busy = false;
        requestLayout();
    }
}
