/*
 * Touch overlay for selecting text on a page. Finger input becomes selection calls on the core
 * object, and onDraw paints the selection picture, drag handles, a magnifier window and turn-area
 * feedback. A press picks a TouchMode from hit boxes around the mTwo endpoints. Each move extends
 * the selection from the fixed end mHand or from the first touch point, and release sends message
 * 2001 or 2000 to the content handler. Hit testing, selection and page turning all share
 * mShowFlag. Dwelling in a turn area for TURN_PAGE_DELAY milliseconds moves the selection to the
 * neighbouring page through polling TurnPageTask posts.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.HighLighter.SelectMode;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class ViewHighLight extends View {
    private Point mTouchPoint;
    private HighLighter mHighLighter;
    private int mMagnifierWidth;
    private int mMagnifierHeight;
    private Bitmap mMagnifier, mCopyIconDown, mCopyIconUp;
    private Paint mPaint;
    /**
     * mTurnStartTime, mTurnPage and mIsTurnNext are package-visible because TurnPageTask reads and
     * writes them. They hold when the current turn-area dwell began, whether the finger is
     * dwelling in a turn area, and which direction that area turns.
     */
    long mTurnStartTime;
    boolean mTurnPage;
    boolean mIsTurnNext;
    /**
     * True from initialization until the first ACTION_UP.
     */
    private boolean mHighlightActive;
    /**
     * Band for the touch point's y during moves. mTopLimit is the view height minus one handle
     * height and mBottomLimit is one handle height. A y outside that band leaves the stored y at
     * its last value.
     */
    private int mTopLimit, mBottomLimit;

    public boolean getHighlightActive() {
        return mHighlightActive;
    }

    private PointF mHand;
    /**
     * Bounds of the copy handle icon placed at the origin. Its right and bottom are the icon's
     * width and height, which size the handle hit boxes and the vertical offsets.
     */
    private Rect mHandRect;

    private RectF mNextPageArea;
    private RectF mPrevPageArea;
    private RectF mBottomRect;
    private RectF mTopRect;

    /**
     * Current selection endpoints, set by setHighlight. While this is null, every press resolves
     * to TouchMode.out and line drags do nothing.
     */
    private TwoPointF mTwo;
    private TouchMode mTouchMode;

    private VelocityTracker mVelocityTracker;
    private boolean mIsMultiPointer;
    private float mMinimumVelocity, mMaximumVelocity;
    private int mTouchSlop;
    private Handler mContentHandler;
    private int mViewWidth;
    private boolean mShowHandDown;
    private int mViewHeight;
    private core mJniHandler;
    private boolean mShowTouch;

    /**
     * Set once a line drag moves farther than the threshold from the first touch point. On release
     * it decides whether the gesture counts as a tap that selects a section or point.
     */
    private boolean mDragThanOneLetter;
    /**
     * Besides marking draggable ends for hit testing, this value chooses the native selection call
     * in highlightSelection. It also blocks a second page turn in the same direction.
     */
    private int mShowFlag;
    private boolean mHasDictPlugin;
    /**
     * Extra distance added to the drag threshold: the menu head height when the system bar is
     * shown, otherwise 0.
     */
    private int mStatusBarHei;

    public ViewHighLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    // Turn area
    private boolean mPageTurned;
    /**
     * Dwell time in milliseconds inside a turn area before the page turns. It is also the time the
     * magnifier progress bar takes to reach full width.
     */
    private static final int TURN_PAGE_DELAY = 1500;

    enum TouchMode {
        out, // 范围内点击无效
        line, // 划线
        hand_top, // 左拉手
        hand_bottom // 右拉手
    }

    public ViewHighLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewHighLight(Context context, Handler handler, HighLighter bookHighLighter, core handler2, boolean dragThanOneLetter, int viewWidth, int viewHeight) {
        super(context);
        this.mJniHandler = handler2;
        this.mContentHandler = handler;
        // The highlighter must be assigned before initView, because initView reads the touch point
        // and turn-page areas from it.
        this.mHighLighter = bookHighLighter;
        initView(context);

        this.mViewWidth = viewWidth;
        this.mViewHeight = viewHeight;
        // These limits depend on mHandRect, which initView creates, so they are computed after
        // that call.
        mTopLimit = mViewHeight - mHandRect.height();
        mBottomLimit = mHandRect.height();
        mStatusBarHei = ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? IMenu.MENU_HEAD_HEI : 0;
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        mTouchMode = TouchMode.line;
        mTouchPoint = new Point();
        mHand = new PointF();
        mMagnifier = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_plus);
        mCopyIconUp = VolleyLoader.getInstance().get(getContext(), R.drawable.copy_icon_up);
        mCopyIconDown = VolleyLoader.getInstance().get(getContext(), R.drawable.copy_icon_down);
        mHandRect = new Rect(0, 0, mCopyIconUp.getWidth(), mCopyIconUp.getHeight());
        mTopRect = new RectF();
        mBottomRect = new RectF();

        mMagnifierWidth = Util.dipToPixel(context, 120);

        mTouchSlop = Util.dipToPixel(context, 10);
        // The shifts give twice the icon height minus half of it, about one and a half times the
        // height. A 60 px icon yields 120 - 30 = 90 px.
        mMagnifierHeight = (mMagnifier.getHeight() << 1) - (mMagnifier.getHeight() >> 1);
        mHighlightActive = true;

        // Touch Point
        mTouchPoint.x = (int) mHighLighter.getTouchPointF().x;
        mTouchPoint.y = (int) mHighLighter.getTouchPointF().y;

        mNextPageArea = mHighLighter.getTurnPageAreaNext();
        mPrevPageArea = mHighLighter.getTurnPageAreaPrev();
        // Start with both ends draggable, so highlightSelection uses the two-point highlightRect
        // call.
        mShowFlag = 3;
        LOG.E("LOG", "AreaNext:" + mNextPageArea + ",AreaPrev:" + mPrevPageArea);

        Util.closeHardwareAccelerated(this);

        mPaint = new Paint();
        mPaint.setColor(0x2200FF00); // 绿色半透明

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();

        // The plugin flag changes two behaviours. With a plugin installed, small line drags wait
        // for the threshold before highlighting, and a plain tap selects a point rather than a
        // section.
        boolean dictPluginInstalled = PluginFactory.createPlugin("plugin_dict2").isInstall(0.0, false) || PluginFactory.createPlugin("plugin_dict").isInstall(0.0, false);
        mHasDictPlugin = dictPluginInstalled ? true : false;
    }

    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        int pointerCount = event.getPointerCount();
        int pointerIndex = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Message 2003 goes to the content handler on every press, before the touch mode
                // is chosen.
                mContentHandler.sendEmptyMessage(2003);
                mTouchMode = resolveTouchMode(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // x always follows the finger, but y is only updated inside the limit band and is
                // offset by half a handle height. With a 40 px handle and y = 300, hand_top stores
                // 320 and the other modes store 280.
                mTouchPoint.x = x;
                if (y < mTopLimit && y > mBottomLimit) {
                    if (TouchMode.hand_top == mTouchMode)
                        mTouchPoint.y = (mHandRect.bottom >> 1) + y;
                    else
                        mTouchPoint.y = y - (mHandRect.bottom >> 1);
                }

                dispatchTouchMode(x, y, mTouchMode);

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                LOG.E("LOG", "ACTION_UP:" + pointerIndex);

                // Zeroing the point hides the magnifier, because drawMagnifier returns when either
                // coordinate is 0.
                mTouchPoint.set(0, 0);
                mHighlightActive = false;
                onTouchRelease();
                invalidate();
                if (pointerCount <= 1) {
                    mIsMultiPointer = false;
                    LOG.E("LOG", "not multiPointer");
                }

                mShowTouch = false;
                mTurnPage = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        super.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture, whatever the
        // superclass returned.
        return true;
    }

    /**
     * 处理各种滑动事件
     *
     * @param x
     * @param y
     * @param touchMode
     */
    private void dispatchTouchMode(int x, int y, TouchMode touchMode) {
        TwoPointF twoPointF = new TwoPointF();
        HighLighter.SelectMode selectMode = mHighLighter.getSelectMode();

        switch (touchMode) {
            // Both handle modes extend from the fixed end that resolveTouchMode stored in mHand to
            // the finger. The rect flag follows the highlighter's current select mode.
            case hand_top:
                mShowTouch = true;
                twoPointF.mPoint1 = mHand;
                twoPointF.mPoint2 = new PointF(x, y);
                highlightSelection(twoPointF, selectMode == SelectMode.rect);
                break;
            case hand_bottom:
                mShowTouch = true;
                twoPointF.mPoint1 = mHand;
                twoPointF.mPoint2 = new PointF(x, y);
                highlightSelection(twoPointF, selectMode == SelectMode.rect);
                break;
            case line:
                if (mTwo != null) {
                    // Line drags measure from the first touch point. The first move beyond slop
                    // plus status-bar height marks the drag; for example, with a 30 px slop and no
                    // bar, that means beyond 30 px. Before that, moves highlight only when no
                    // dictionary plugin is installed.
                    twoPointF.mPoint1 = mHighLighter.getTouchPointF();
                    twoPointF.mPoint2 = new PointF(x, y);
                    if (!mDragThanOneLetter && twoPointF.getDistance() > (mTouchSlop + mStatusBarHei)) {
                        mDragThanOneLetter = true;
                        mShowTouch = true;
                        highlightSelection(twoPointF, false);
                    } else if (!mHasDictPlugin || mDragThanOneLetter) {
                        mShowTouch = true;
                        highlightSelection(twoPointF, false);
                    }
                }
                break;
            default:
                break;
        }
        // This runs after every move in every mode, including out, so dwelling in a turn area
        // works during handle drags as well.
        checkTurnArea(x, y);
    }

    /**
     * 手指松开时候，最后作的操作
     */
    private void onTouchRelease() {
        if (mHighLighter != null) {
            SelectMode selecMode = mHighLighter.getSelectMode();
            // A press that hit no handle reports message 2001 with the select mode's ordinal and
            // makes no selection.
            if (mTouchMode == TouchMode.out) {
                Message message = mContentHandler.obtainMessage();
                message.what = 2001;
                message.arg1 = selecMode.ordinal();
                mContentHandler.sendMessage(message);
            } else {
                // A line press that never passed the drag threshold counts as a tap. The mode
                // switches to rect, and a section or point at the first touch point is selected
                // before the 2000 message is sent.
                if (!mDragThanOneLetter && selecMode == SelectMode.line) {
                    PointF pointF = mHighLighter.getTouchPointF();
                    mHighLighter.setSelectMode(SelectMode.rect);
                    highlight(pointF.x, pointF.y);
                    sendHighlightMessage();
                } else if (selecMode == SelectMode.rect) {
                    sendHighlightMessage();
                    BEvent.event("ps_adjust_line");
                } else if (selecMode == HighLighter.SelectMode.line) {
                    // The slide event is logged only while the handles have not yet been shown.
                    if (!mShowHandDown) {
                        BEvent.event("ps_slide");
                    }
                }
                // From now on, drawHand paints the handles.
                mShowHandDown = true;
            }
            // Clearing these flags stops a pending TurnPageTask from reposting itself.
            mTurnPage = mTurnFailed = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        SelectMode selecMode = mHighLighter.getSelectMode();
        super.onDraw(canvas);
        // line and rect draw the same layers in this order, so the magnifier lies above the
        // handles and the turn areas are drawn last. Other modes draw nothing.
        switch (selecMode) {
            case line:
                drawPicture(canvas);
                drawHand(canvas);
                drawMagnifier(canvas);
                drawTurnPageArea(canvas);
                break;
            case rect:
                drawPicture(canvas);
                drawHand(canvas);
                drawMagnifier(canvas);
                drawTurnPageArea(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * 贴图
     *
     * @param canvas
     */
    private void drawPicture(Canvas canvas) {
        mHighLighter.drawPicture(canvas);
    }

    /**
     * 画复制的那个手柄
     *
     * @param canvas
     */
    private void drawHand(Canvas canvas) {
        if (mShowHandDown) {
            mHighLighter.drawHand(canvas);
        }
    }

    private void drawMagnifier(Canvas canvas) {
        if (mTouchPoint.x == 0 || mTouchPoint.y == 0 || mTouchMode == TouchMode.out)
            return;
        // The window normally sits two magnifier heights above the finger. If that puts it above
        // the view, it moves below the finger by one handle height. For example, with height 90
        // and y 100, top would be -80, so it becomes 100 plus the handle height.
        int top = mTouchPoint.y - (mMagnifierHeight << 1);
        int left = mTouchPoint.x - (mMagnifierWidth >> 1);
        // The background is drawn shifted by offsetY inside the clipped window. The window
        // therefore shows page content from a band offset from its own position, not the content
        // directly underneath it.
        int offsetY = -(mMagnifierHeight + mHandRect.bottom);
        if (top < 0) {
            top = mTouchPoint.y + mHandRect.bottom;
            offsetY = mMagnifierHeight;
        }

        // Left is clamped so the whole window stays inside the view width.
        if (left < 0) {
            left = 0;
        } else if (left + mMagnifierWidth > mViewWidth) {
            left = mViewWidth - mMagnifierWidth;
        }

        canvas.save();
        canvas.clipRect(new Rect(left, top, left + mMagnifierWidth, top + mMagnifierHeight));
        canvas.translate(0, offsetY);
        drawBackground(canvas);
        canvas.restore();

        canvas.save();
        // The frame uses the same horizontal clamp as the clip window, so the two line up.
        int x = mTouchPoint.x - (mMagnifierWidth >> 1);

        if (x + mMagnifierWidth > mViewWidth) {
            x = mViewWidth - mMagnifierWidth;
        } else if (x < 0) {
            x = 0;
        }
        canvas.translate(x, top);
        Rect rect = new Rect(0, 0, mMagnifierWidth, mMagnifierHeight);
        NinePatch ninePatch = new NinePatch(mMagnifier, mMagnifier.getNinePatchChunk(), null);
        ninePatch.draw(canvas, rect);

        // The progress bar grows with dwell time. After 750 ms of the 1500 ms delay it covers half
        // the window width, and it stops growing at full width.
        if (!mPageTurned && mTurnPage) // 翻页绘制
        {
            float fraction = (System.currentTimeMillis() - mTurnStartTime) / (float) TURN_PAGE_DELAY;
            if (fraction > 1.0f) {
                fraction = 1.0f;
            }

            RectF rectF = new RectF(0, 0, mMagnifierWidth * fraction, mMagnifierHeight);
            canvas.drawRoundRect(rectF, 3, 3, mPaint);
        }
        canvas.restore();
    }

    /**
     * 绘制翻页区
     *
     * @param canvas
     */
    private void drawTurnPageArea(Canvas canvas) {
        if (mShowTouch) {
            mHighLighter.drawTurnPageArea(canvas);
        }
    }

    /**
     * The endpoints are stored in a fresh TwoPointF, but the two PointF objects themselves are
     * shared with the caller's argument.
     */
    public void setHighlight(TwoPointF two, int showFlag) {
        mTwo = new TwoPointF();
        PointF v_StartPos = two.mPoint1;
        PointF v_EndPos = two.mPoint2;

        mTwo.mPoint1 = v_StartPos;
        mTwo.mPoint2 = v_EndPos;
        mShowFlag = showFlag;
        LOG.E("LOG", "showFlag:" + showFlag);
        invalidate();
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // Layers the page background, then the text, then the highlighter picture. A null or
        // recycled bitmap is skipped rather than drawn.
        Bitmap bgBitmap = mJniHandler.getBgBitmap();
        Bitmap fontBitmap = mJniHandler.getFontBitmap();
        if (bgBitmap != null && !bgBitmap.isRecycled())
            canvas.drawBitmap(bgBitmap, 0, 0, null);
        if (fontBitmap != null && !fontBitmap.isRecycled())
            canvas.drawBitmap(fontBitmap, 0, 0, null);
        mHighLighter.getPicture().draw(canvas);
    }

    /**
     * 解析点击模式，是拉手还是划线
     *
     * @param x
     * @param y
     * @return
     */
    private TouchMode resolveTouchMode(int x, int y) {
        TouchMode touchMode = TouchMode.out;

        if (mTwo == null)
            return touchMode;

        // Each hit box is centred on an endpoint. It extends one handle width to each side and one
        // handle height up and down.
        mTopRect.left = mTwo.mPoint1.x - mHandRect.right;
        mTopRect.right = mTwo.mPoint1.x + mHandRect.right;
        mTopRect.top = mTwo.mPoint1.y - mHandRect.bottom;
        mTopRect.bottom = mTwo.mPoint1.y + mHandRect.bottom;

        mBottomRect.left = mTwo.mPoint2.x - mHandRect.right;
        mBottomRect.right = mTwo.mPoint2.x + mHandRect.right;
        mBottomRect.top = mTwo.mPoint2.y - mHandRect.bottom;
        mBottomRect.bottom = mTwo.mPoint2.y + mHandRect.bottom;

        boolean containLeft = mTopRect.contains(x, y);
        boolean containRight = mBottomRect.contains(x, y);
        // mShowFlag 按位标记可拖动的端点：1 为起点，2 为终点
        containLeft = (mShowFlag & 1) == 1 && containLeft;
        containRight = (mShowFlag & 2) == 2 && containRight;

        // When both boxes contain the press, the nearer endpoint is dragged and the other becomes
        // the fixed end mHand. Touching nearer the start gives hand_top with mHand at the end;
        // touching nearer the end gives hand_bottom with mHand at the start.
        if (containLeft && containRight) {
            double lDistance = TwoPointF.getDistanceOf(x, y, mTwo.mPoint1.x, mTwo.mPoint1.y);
            double rDistance = TwoPointF.getDistanceOf(x, y, mTwo.mPoint2.x, mTwo.mPoint2.y);
            if (lDistance > rDistance) {
                mHand.set(mTwo.mPoint1.x, mTwo.mPoint1.y);
                touchMode = TouchMode.hand_bottom;
            } else {
                touchMode = TouchMode.hand_top;
                mHand.set(mTwo.mPoint2.x, mTwo.mPoint2.y);
            }
        } else if (containLeft && !containRight) {
            touchMode = TouchMode.hand_top;
            mHand.set(mTwo.mPoint2.x, mTwo.mPoint2.y);
        } else if (!containLeft && containRight) {
            touchMode = TouchMode.hand_bottom;
            mHand.set(mTwo.mPoint1.x, mTwo.mPoint1.y);
        } else
            touchMode = TouchMode.out;

        return touchMode;
    }

    /**
     * 划句子 or 划段落
     */
    private void highlight(float x, float y) {
        if (!mHasDictPlugin) {
            highlightSection(x, y);
        } else {
            highlightPoint(x, y);
        }
    }

    /**
     * Every selection call first drops pending 7007 messages. With one end fixed (flag 1 or 2),
     * only the finger point goes to highlightTo. With both ends free, highlightRect gets both
     * points. Any other flag selects nothing and returns false.
     */
    private boolean highlightSelection(TwoPointF twoPointF, boolean isRect) {
        cancelPendingMessages();

        if (mShowFlag == 2) {
            return mJniHandler.highlightTo(twoPointF.mPoint2.x, twoPointF.mPoint2.y, isRect);
        } else if (mShowFlag == 1) {
            return mJniHandler.highlightTo(twoPointF.mPoint2.x, twoPointF.mPoint2.y, isRect);
        } else if (mShowFlag == 3) {
            return mJniHandler.highlightRect(twoPointF.mPoint1.x, twoPointF.mPoint1.y, twoPointF.mPoint2.x, twoPointF.mPoint2.y, isRect);
        }
        return false;
    }

    /**
     * 画段落
     *
     * @param x
     * @param y
     * @return
     */
    private boolean highlightSection(float x, float y) {
        cancelPendingMessages();
        return mJniHandler.highlightSect(x, y);
    }

    private boolean highlightPoint(float x, float y) {
        cancelPendingMessages();
        return mJniHandler.highlightPoint(x, y);
    }

    /**
     * A turn is allowed only when the chapter has a page in that direction and the selection has
     * not already turned that way. It then fixes which end is draggable and, if the native page
     * turn succeeds, extends the selection to the finger.
     */
    private boolean turnPage(boolean isNext, float x, float y) {
        boolean turnSuccess = true;
        cancelPendingMessages();
        SelectMode selectMode = mHighLighter.getSelectMode();

        boolean selectable = true;
        if (isNext) {
            selectable = mJniHandler.hasNextPageThisChap();
            selectable = selectable && (mShowFlag != 2);
            if (selectable) {
                mShowFlag = 2;
                if (mJniHandler.onHighlightNextPage())
                    mJniHandler.highlightTo(x, y, (selectMode == SelectMode.rect));
            }
        } else {
            selectable = mJniHandler.hasPrevPageThisChap();
            selectable = selectable && (mShowFlag != 1);
            if (selectable) {
                mShowFlag = 1;
                if (mJniHandler.onHighlightPrevPage())
                    mJniHandler.highlightTo(x, y, (selectMode == SelectMode.rect));
            }
        }
        // A refused turn shows a toast and returns false, which makes TurnPageTask stop polling.
        if (!selectable) {
            turnSuccess = false;
            APP.showToast("选择内容达到限制");
        }
        return turnSuccess;
    }

    private void checkTurnArea(float x, float y) {
        // The previous-page area is tested first. Entering either area starts the timer and the
        // polling task only once. Leaving both areas clears the dwell and failure flags, so a
        // later entry can start again.
        if (mPrevPageArea != null && mPrevPageArea.contains(x, y) && !mPageTurned) {
            if (!mTurnPage) {
                mTurnStartTime = System.currentTimeMillis();
                postTurnPage(x, y);
            }
            mTurnPage = true;
            mIsTurnNext = false;
        } else if (mNextPageArea != null && mNextPageArea.contains(x, y) && !mPageTurned) {
            if (!mTurnPage) {
                mTurnStartTime = System.currentTimeMillis();
                postTurnPage(x, y);
            }
            mTurnPage = true;
            mIsTurnNext = true;
        } else {
            mTurnPage = mTurnFailed = false;
        }
    }

    final void postTurnPage(final float x, final float y) {
        // Polls every 10 ms on the content handler to redraw the progress bar and check the dwell
        // time.
        mContentHandler.postDelayed(new TurnPageTask(this, x, y), 10);
    }

    boolean mTurnFailed;

    private static class TurnPageTask implements Runnable {
        final ViewHighLight view;
        final float x;
        final float y;

        TurnPageTask(ViewHighLight view, float x, float y) {
            this.view = view;
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            view.invalidate();
            // After a full TURN_PAGE_DELAY in the area, the turn is tried. On success, mTurnPage
            // is cleared and the timer reset, so the next move still inside the area starts a new
            // dwell. On failure, polling stops, and because mTurnPage stays true, no new task
            // starts until the finger leaves the area.
            if (view.mTurnPage) {
                if (System.currentTimeMillis() - view.mTurnStartTime > TURN_PAGE_DELAY) {
                    if (view.turnPage(view.mIsTurnNext, x, y)) {
                        view.mTurnPage = false;
                        view.mTurnStartTime = System.currentTimeMillis();
                    } else {
                        view.mTurnFailed = true;
                    }
                }
            }
            if (view.mTurnPage && !view.mTurnFailed) {
                view.postTurnPage(x, y);
            }
        }
    }

    /**
     * Message 2000 carries the selection endpoints: mTwo when set, otherwise the highlighter's own
     * pair, or null if neither exists.
     */
    private void sendHighlightMessage() {
        Message message = mContentHandler.obtainMessage();
        message.what = 2000;
        if (mTwo != null)
            message.obj = mTwo;
        else if (mHighLighter != null) {
            message.obj = mHighLighter.getTwoPointF();
        }
        mContentHandler.sendMessage(message);
    }

    /**
     * Only messages with what 7007 are removed. Runnables posted by postTurnPage stay queued.
     */
    private void cancelPendingMessages() {
        if (mContentHandler != null) {
            mContentHandler.removeMessages(7007);
        }
    }
}
