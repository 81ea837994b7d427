/*
 * Shows four share-style icons in a horizontal strip with a selection marker and reports choices
 * to a TabSelectListener. init loads the icons and the marker and applies a night-mode colour
 * filter based on the config value read once. onLayout splits the padded width into equal cells
 * and centres an icon in each. A touch selects the icon pressed at ACTION_DOWN if ACTION_UP lands
 * inside it. selectNext and selectPrevious cycle and notify the listener, while setSelectedIndex
 * moves silently. onDraw re-syncs the marker to selectedIndex on every frame.
 */
package com.torbedor.iReader.Platform.Share;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class ShareTabView extends View {
    private static final int TAB_INDEX_0 = 0;
    private static final int TAB_INDEX_1 = 1;
    private static final int TAB_INDEX_2 = 2;
    /**
     * The last tab, which serves as the wrap bound in selectNext and selectPrevious.
     */
    private static final int TAB_INDEX_3 = 3;

    private Paint overlayPaint;

    private int selectedIndex;
    private int iconSize;
    /**
     * Read once in init, so a later night-mode change is not picked up by an existing view.
     */
    private boolean nightMode;
    private Drawable selectedDrawable;
    /**
     * The icon under the finger at ACTION_DOWN, cleared after ACTION_UP or ACTION_CANCEL.
     */
    private Drawable pressedDrawable;

    private TabSelectListener tabListener;
    private List<Drawable> styleDrawables;

    public ShareTabView(Context context) {
        super(context);
        init();
    }

    public ShareTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        styleDrawables = new ArrayList<>();
        Resources resources = getResources();
        // The list order is style3, style2, style1, style4, so the index passed to the listener is
        // a list position, not the number in the resource name.
        Drawable d1 = resources.getDrawable(R.drawable.icon_share_style3);
        Drawable d2 = resources.getDrawable(R.drawable.icon_share_style2);
        Drawable d3 = resources.getDrawable(R.drawable.icon_share_style1);
        Drawable d4 = resources.getDrawable(R.drawable.icon_share_style4);

        styleDrawables.add(d1);
        styleDrawables.add(d2);
        styleDrawables.add(d3);
        styleDrawables.add(d4);
        selectedDrawable = resources.getDrawable(R.drawable.icon_share_style_selected);
        ColorMatrixColorFilter nightColorFilter = Util.getNightModeColorFilter();
        for (int i = 0; i < styleDrawables.size(); i++) {
            Drawable styleDrawable = styleDrawables.get(i);
            // The filter is set on each icon in both modes; null clears any earlier filter.
            if (nightMode) {
                styleDrawable.setColorFilter(nightColorFilter);
            } else {
                styleDrawable.setColorFilter(null);
            }
        }
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#99000000"));
        selectedIndex = 0;
        iconSize = Util.dipToPixel(getContext(), 27);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int totalWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int totalHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int styleCount = styleDrawables.size();
        // For example, a 400-pixel padded width with 4 icons gives 100-pixel cells. With iconSize
        // 81, the first icon starts at (100 - 81) / 2 = 9 plus left padding, and the rest follow
        // at 109, 209 and 309.
        int itemWidth = totalWidth / styleCount;
        // Centres the icons vertically inside the padded height.
        int topLocation = (totalHeight - iconSize) / 2 + getPaddingTop();
        int bottomLocation = topLocation + iconSize;
        int startX = 0;
        for (int i = 0; i < styleCount; i++) {
            Drawable drawable = styleDrawables.get(i);
            // startX still being 0 marks the first icon, which is centred in its cell; every later
            // icon steps one cell width to the right.
            if (startX == 0) {
                startX = (itemWidth - iconSize) / 2 + getPaddingLeft();
            } else {
                startX += itemWidth;
            }
            drawable.setBounds(startX, topLocation, startX + iconSize, bottomLocation);
            if (selectedIndex == i) {
                selectedDrawable.setBounds(drawable.getBounds());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds and filter for the marker are reapplied from selectedIndex before every draw, so
        // it follows the selection even if onLayout has not run since.
        updateSelectedDrawable(selectedIndex);
        for (int i = 0; i < styleDrawables.size(); i++) {
            Drawable drawable = styleDrawables.get(i);
            drawable.draw(canvas);
            if (i == selectedIndex) {
                // The marker is painted right after the selected icon, so later icons would cover
                // it where they overlap.
                selectedDrawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean reset = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If the press lands outside every icon, pressedDrawable stays null and the rest
                // of the gesture selects nothing.
                findPressedTab(event);
                setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // Sliding off the icon clears the pressed state without forgetting the icon, so
                // sliding back presses it again.
                if (pressedDrawable != null && pressedDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                    setPressed(true);
                } else {
                    setPressed(false);
                }
                break;

            case MotionEvent.ACTION_UP:
                setPressed(false);
                releaseTab(event);
                reset = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                reset = true;
                break;
        }
        if (pressedDrawable != null) {
            // Asks the icon to redraw itself; the request reaches this view because verifyDrawable
            // accepts the icons.
            pressedDrawable.invalidateSelf();
        }
        if (reset) {
            pressedDrawable = null;
        }
        return true;
    }

    private void findPressedTab(MotionEvent event) {
        if (styleDrawables == null || styleDrawables.size() == 0) return;
        for (int i = 0; i < styleDrawables.size(); i++) {
            Drawable drawable = styleDrawables.get(i);
            if (drawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                pressedDrawable = drawable;
                break;
            }
        }
    }

    /**
     * A selection happens only when the finger lifts inside the icon pressed at ACTION_DOWN and a
     * listener is set. Tapping the current tab does nothing, and the listener is called before the
     * marker moves.
     */
    private void releaseTab(MotionEvent event) {
        if (pressedDrawable != null && pressedDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
            if (tabListener != null) {
                int index = styleDrawables.indexOf(pressedDrawable);
                if (selectedIndex != index) {
                    selectedIndex = index;
                    tabListener.onTabSelected(selectedIndex);

                    if (selectedIndex < styleDrawables.size()) {
                        Drawable f = styleDrawables.get(selectedIndex);
                        Rect rect = f.getBounds();
                        selectedDrawable.setBounds(rect);
                    }
                    invalidate();
                }
            }
        }
    }

    public void setOnTabSelectedListener(TabSelectListener listener) {
        tabListener = listener;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (styleDrawables.size() > 0) {
            for (Drawable drawable : styleDrawables) {
                if (drawable == who) {
                    return true;
                }
            }
            return super.verifyDrawable(who);
        } else {
            return super.verifyDrawable(who);
        }
    }

    public static interface TabSelectListener {
        void onTabSelected(int index);
    }

    /**
     * <功能简述>选择下一个Style
     */
    public void selectNext() {
        // 先判断下一页是否需要循环
        selectedIndex += 1;
        // Wraps forward from 3 to 0, and the listener is notified just as it is for a tap.
        if (selectedIndex > TAB_INDEX_3)
            selectedIndex = 0;

        // 选择下一页
        if (selectedIndex < styleDrawables.size()) {
            Drawable f = styleDrawables.get(selectedIndex);
            Rect rect = f.getBounds();
            selectedDrawable.setBounds(rect);
        }
        // 回调通知选中项
        if(tabListener != null) {
            tabListener.onTabSelected(selectedIndex);
        }
        invalidate();
    }

    /**
     * <功能简述> 选中上一个Style
     */
    public void selectPrevious() {
        // 先判断上一页是否需要循环
        selectedIndex -= 1;
        // Wraps backward from 0 to 3.
        if (selectedIndex < 0)
            selectedIndex = TAB_INDEX_3;
        // 选中上一页
        if (selectedIndex < styleDrawables.size()) {
            Drawable f = styleDrawables.get(selectedIndex);
            Rect rect = f.getBounds();
            selectedDrawable.setBounds(rect);
        }
        // 回调通知选中项
        if(tabListener != null) {
            tabListener.onTabSelected(selectedIndex);
        }
        invalidate();
    }

    /**
     * <功能简述> 设置默认选中页Style
     *
     * @param index Style索引
     */
    public void setSelectedIndex(int index) {
        // Reduces the index modulo 4, so 5 selects tab 1. Unlike the cycling methods, it does not
        // notify the listener.
        selectedIndex = index % 4;
        if (selectedIndex < styleDrawables.size()) {
            Drawable f = styleDrawables.get(selectedIndex);
            Rect rect = f.getBounds();
            selectedDrawable.setBounds(rect);
        }
        invalidate();
    }

    private void updateSelectedDrawable(int index) {
        Rect rect = styleDrawables.get(index % 4).getBounds();
        selectedDrawable.setBounds(rect);
        // The filter is fetched again on every draw and applied or cleared according to the
        // nightMode value read in init.
        ColorMatrixColorFilter nightColorFilter = Util.getNightModeColorFilter();
        if (nightMode) {
            selectedDrawable.setColorFilter(nightColorFilter);
        } else {
            selectedDrawable.setColorFilter(null);
        }
    }
}
