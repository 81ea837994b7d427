/*
 * A FrameLayout that hosts page content above a bottom tab bar whose tab views are registered
 * through addItem. Children are sorted by their position relative to the first registered item:
 * earlier ones fill the area above the bar, the items share the bar width in a row, and later ones
 * are placed by ordinary FrameLayout gravity, so the items must sit together in child order.
 * dispatchDraw paints the bar background and divider beneath the children and a status bar strip
 * above them. onThemeChanged reloads the themed drawables, and setDrawLocked can hold back
 * invalidations coming up from children.
 */
package com.torbedor.iReader.View.box;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.NightAwareFragment;
import statusbar.StatusBarHelper;

import java.util.ArrayList;

public class NightAnimateMainTabFrameLayout extends FrameLayout implements OnThemeChangedListener, NightAwareFragment {

    public static interface OnDrawFinishedListener {

        public void onDrawFinished();

    }

    private Paint dividerPaint;
    private Drawable bottomBarBackground;
    private Drawable bottomLayerDrawable;
    /** 底部栏高度 */
    private int bottomTabHeight;
    /** shadow抬起高度 */
    private int shadowUpHeight;
    private boolean drawLocked = false;
    private int touchMargin;
    private Paint statusBarPaint;
    private int statusBarHeight;
    /**
     * One-shot: dispatchDraw calls it after the next full draw and then clears it, so it must be
     * set again for another notification.
     */
    private OnDrawFinishedListener drawFinishedListener;
    /**
     * Tab views in bar order; the list is created by the first addItem and only ever grows, so
     * whenever it is non-null it holds at least one view.
     */
    private ArrayList<View> items;
    private Paint overlayPaint;

    public NightAnimateMainTabFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public NightAnimateMainTabFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public NightAnimateMainTabFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setColor(0x20000000);

        overlayPaint = new Paint();
        overlayPaint.setColor(Color.argb(Math.round(0.6f * 255), 0, 0, 0));

        bottomTabHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.bookshelf_bottom_tab_height);
        bottomBarBackground = ThemeManager.getInstance().getDrawable(R.drawable.bottombar_bg);
        bottomLayerDrawable = ThemeManager.getInstance().getDrawable(R.drawable.local_book_bottom_layer);

        shadowUpHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height);

        touchMargin = Util.dipToPixel(getResources(), 10);

        statusBarPaint = new Paint();
        // statusBarHeight stays zero, making the top strip empty, unless the host is an
        // ActivityBase reporting a transparent status bar.
        if (getContext() instanceof ActivityBase) {
            statusBarHeight = ((ActivityBase) getContext()).isTransparentStatusBarAble() ? Util.getStatusBarHeight() : 0;
        }
    }

    @Override
    public void onThemeChanged(boolean isColoseAnim) {
        // Reloads the themed drawables and gives them the same bounds onLayout computes from the
        // last measured size, so the replacements draw in the right place without waiting for
        // another layout pass. The status bar paint gets its color only here, so before the first
        // theme change it keeps Paint's default color.
        bottomBarBackground = ThemeManager.getInstance().getDrawable(R.drawable.bottombar_bg);
        bottomLayerDrawable = ThemeManager.getInstance().getDrawable(R.drawable.local_book_bottom_layer);
        shadowUpHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height);
        bottomBarBackground.setBounds(0, getMeasuredHeight() - bottomTabHeight, getMeasuredWidth(), getMeasuredHeight());
        bottomLayerDrawable.setBounds(0, getMeasuredHeight() - bottomTabHeight - shadowUpHeight, getMeasuredWidth(), getMeasuredHeight() - bottomTabHeight);
        statusBarPaint.setColor(StatusBarHelper.getStatusBarCoverColor());
        invalidate();
    }

    public void setDrawFinishedListener(OnDrawFinishedListener listener) {
        drawFinishedListener = listener;
    }

    public ArrayList<View> getItems() {
        return items;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Order matters: the bar background and the 1px divider at the top of the bar are drawn
        // before the children, so the children cover them, while the status bar strip is drawn
        // afterwards and covers the children.
        if (bottomBarBackground != null) {
            bottomBarBackground.draw(canvas);
        }
        canvas.drawLine(0.0F, getHeight() - bottomTabHeight, getWidth(), getHeight() - bottomTabHeight, dividerPaint);
        super.dispatchDraw(canvas);
        canvas.drawRect(0.0F, 0.0F, getRight(), statusBarHeight, statusBarPaint);
        if (drawFinishedListener != null) {
            drawFinishedListener.onDrawFinished();
            drawFinishedListener = null;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Drawing the bottom layer right after the last tab item puts it above the content and the
        // items but below any child that comes later in child order; it fills the shadowUpHeight
        // band just above the bar.
        boolean b = super.drawChild(canvas, child, drawingTime);
        if (bottomLayerDrawable != null && items != null && child == items.get(items.size() - 1)) {
            bottomLayerDrawable.draw(canvas);
        }
        return b;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Returning null ends the upward invalidation walk at this view while drawing is locked.
        return drawLocked ? null : super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void setDrawLocked(boolean drawLocked) {
        this.drawLocked = drawLocked;
        // On unlock the first child and this view are redrawn on the next animation frame, so
        // changes held back while locked appear.
        if (!this.drawLocked) {
            if (getChildCount() > 0) {
                ViewCompat.postInvalidateOnAnimation(getChildAt(0));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int itemCount = items == null ? 0 : items.size();
        // indexOfChild returns -1 when no item exists, and then every child falls to the last
        // branch; with itemCount zero the item branch is never entered, so the division below is
        // never by zero.
        int indexBottomItemChild = indexOfChild(getItem(0));

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Content children before the items get the full width and the height minus the bar,
            // e.g. a 1920px height with a 150px bar leaves 1770px. The items' integer share drops
            // any remainder: 1080px less 120px for 40dp, split across 7 items, gives 137px each
            // and leaves 1px unused at the right.
            if (i < indexBottomItemChild) {
                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize - bottomTabHeight, MeasureSpec.EXACTLY));
            } else if (i < indexBottomItemChild + itemCount && i >= indexBottomItemChild) {
                // getMeasuredWidth still holds the previous pass, so items are measured when the
                // width changes, the item requests layout, or its share differs. Example: 1080px
                // wide, 40dp = 120px, 3 items gives 320px each.
                if (getMeasuredWidth() != widthSize || child.isLayoutRequested()
                        || child.getMeasuredWidth() != (widthSize - Util.dipToPixel(getContext(), 40)) / itemCount) {
                    // the bottom tab items share the width left after 20dp padding on each side
                    child.measure(
                            MeasureSpec.makeMeasureSpec(
                                    (widthSize - Util.dipToPixel(getContext(), 40))
                                            / itemCount, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(bottomTabHeight, MeasureSpec.EXACTLY));
                }
            } else {
                // measureChild ignores margins, so children after the items are measured against
                // the full spec.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        // The reported size is the spec size whatever its mode, so this view never wraps its
        // content.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        // Touches inside the bar within touchMargin (10dp) of the left or right edge are
        // intercepted, which keeps them from the tab items.
        return (y > getHeight() - bottomTabHeight && (x < touchMargin || x > getWidth() - touchMargin)) ||
                super.onInterceptTouchEvent(ev);
    }

    @Override
    @SuppressLint("RtlHardcoded")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The bar drawable bounds follow the measured size: the background covers the bottom
        // bottomTabHeight pixels, and the shadow layer covers the shadowUpHeight band directly
        // above it.
        bottomBarBackground.setBounds(0, getMeasuredHeight() - bottomTabHeight, getMeasuredWidth(), getMeasuredHeight());
        bottomLayerDrawable.setBounds(0,
                getMeasuredHeight() - bottomTabHeight - shadowUpHeight, getMeasuredWidth(), getMeasuredHeight() - bottomTabHeight);

        final int count = getChildCount();
        int itemCount = items == null ? 0 : items.size();

        int indexBottomItemChild = indexOfChild(getItem(0));

        final int parentLeft = getPaddingLeft();
        final int parentRight = right - left - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = bottom - top - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (i < indexBottomItemChild) {
                    // Content children are placed at the top-left corner, ignoring padding and
                    // margins.
                    child.layout(0, 0,
                            child.getMeasuredWidth(),
                            child.getMeasuredHeight());
                } else if (i < indexBottomItemChild + itemCount && i >= indexBottomItemChild) {
                    // Items are repositioned when this view's bounds changed, the item requests
                    // layout, or its size no longer matches its measured size.
                    if (changed || child.isLayoutRequested()
                            || child.getWidth() != child.getMeasuredWidth()
                            || child.getHeight() != child.getMeasuredHeight()) {
                        // The position comes from the item's place in items, not its child index:
                        // left = 20dp + width * index, so with 20dp = 60px and 320px items, index
                        // 1 spans 380 to 700, bottom-aligned to this view.
                        int index = items.indexOf(child);
                        int childLeft = Util.dipToPixel(getContext(), 20) + child.getMeasuredWidth() * index;
                        int childTop = getMeasuredHeight() - child.getMeasuredHeight();
                        int childRight = Util.dipToPixel(getContext(), 20) + child.getMeasuredWidth() * (index + 1);
                        int childBottom = getMeasuredHeight();
                        child.layout(childLeft, childTop,
                                childRight,
                                childBottom);
                    }

                } else {
                    // Children after the items follow FrameLayout-style gravity within the padded
                    // bounds, with an unset gravity (-1) treated as top-start.
                    final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

                    final int width = child.getMeasuredWidth();
                    final int height = child.getMeasuredHeight();

                    int childLeft;
                    int childTop;
                    int gravity = lp.gravity;
                    if (gravity == -1) {
                        gravity = Gravity.TOP | Gravity.START;
                    }

                    final int layoutDirection;
                    // Below API 17 the horizontal position is always left-aligned whatever the
                    // gravity says; vertical gravity still applies.
                    if (android.os.Build.VERSION.SDK_INT >= 17) {
                        layoutDirection = getLayoutDirection();
                    } else {
                        layoutDirection = Gravity.LEFT;
                    }
                    final int absoluteGravity;
                    if (android.os.Build.VERSION.SDK_INT >= 17) {
                        absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
                    } else {
                        absoluteGravity = Gravity.LEFT;
                    }

                    final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                    switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                        case Gravity.CENTER_HORIZONTAL:
                            // Centering splits the free width evenly, e.g. a 1080px parent and a
                            // 200px child give a left edge of 440 before margins.
                            childLeft = (parentRight - parentLeft - width) / 2 +
                                    parentLeft + lp.leftMargin - lp.rightMargin;
                            break;
                        case Gravity.RIGHT:
                            childLeft = parentRight - width - lp.rightMargin;
                            break;
                        case Gravity.LEFT:
                        default:
                            childLeft = parentLeft + lp.leftMargin;
                    }

                    switch (verticalGravity) {
                        case Gravity.TOP:
                            childTop = parentTop + lp.topMargin;
                            break;
                        case Gravity.CENTER_VERTICAL:
                            childTop = (parentBottom - parentTop - height) / 2 +
                                    parentTop + lp.topMargin - lp.bottomMargin;
                            break;
                        case Gravity.BOTTOM:
                            childTop = parentBottom - height - lp.bottomMargin;
                            break;
                        default:
                            childTop = parentTop + lp.topMargin;
                    }

                    child.layout(childLeft, childTop,
                            childLeft + width,
                            childTop + height);
                }
            }
        }
    }

    /**
     * Adds the view both to items and as the last child, so items added one after another stay
     * together in child order, as measure and layout require.
     */
    public void addItem(View item) {
        if (items == null) {
            items = new ArrayList<View>();
        }
        items.add(item);
        addView(item);
    }

    public View getItem(int index) {
        // Returns null when no items exist or the index is past the end.
        return items != null && index < items.size() ? items.get(index) : null;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }
}
