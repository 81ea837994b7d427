/*
 * Draws a row of page-indicator dots with one highlighted. init loads POINT_COUNT dot drawables
 * and a separate highlight drawable. onLayout centres the row horizontally and copies the selected
 * dot's bounds onto the highlight. onDraw paints every dot and then the highlight on top.
 * selectNext, selectPrevious and setSelectedIndex move the highlight by reading dot bounds, so
 * they place it correctly only after the first layout.
 */
package com.torbedor.iReader.Platform.Share;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * <功能简述> 分享指示点
 */
public class SharePointTabView extends View {

    /**
     * The number of dots; init fills pointDrawables with exactly this many.
     */
    public static final int POINT_COUNT = 4;

    private int pointCount;
    private int selectedIndex;
    private int pointSize;
    private int pointSpacing;
    private Drawable highlightDrawable;

    /**
     * Each entry comes from a separate getDrawable call, so every dot keeps its own bounds.
     */
    private List<Drawable> pointDrawables;

    public SharePointTabView(Context context) {
        super(context);
        init();
    }

    public SharePointTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SharePointTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SharePointTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        pointCount = POINT_COUNT;
        selectedIndex = 0;
        pointSize = Util.dipToPixel(getContext(), 4);
        pointSpacing = Util.dipToPixel(getContext(), 6);
        highlightDrawable = getResources().getDrawable(R.drawable.shape_tab_view_point_high);
        pointDrawables = new ArrayList<>();
        Drawable drawable1 = getResources().getDrawable(R.drawable.shape_tab_view_point);
        Drawable drawable2 = getResources().getDrawable(R.drawable.shape_tab_view_point);
        Drawable drawable3 = getResources().getDrawable(R.drawable.shape_tab_view_point);
        Drawable drawable4 = getResources().getDrawable(R.drawable.shape_tab_view_point);

        pointDrawables.add(drawable1);
        pointDrawables.add(drawable2);
        pointDrawables.add(drawable3);
        pointDrawables.add(drawable4);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // For example, with pointSize 12, pointSpacing 18 and 4 dots, totalWidth = 48 + 54 = 102.
        // In a 300-pixel view, startX = 99, and the dots start at 99, 129, 159 and 189.
        int totalWidth = pointSize * pointCount + pointSpacing * (pointCount - 1);
        int startX = (getWidth() - totalWidth) / 2;
        for (int i = 0; i < pointCount; i++) {
            Drawable drawable = pointDrawables.get(i);
            // Every dot sits at y = 0, at the top of the view, not centred vertically.
            drawable.setBounds(startX, 0, pointSize + startX, pointSize);
            startX += pointSize + pointSpacing;
            if (selectedIndex == i) {
                highlightDrawable.setBounds(drawable.getBounds());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < pointDrawables.size(); i++) {
            Drawable drawable = pointDrawables.get(i);
            drawable.draw(canvas);
        }
        // The highlight is drawn last so it covers the selected dot.
        highlightDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (pointDrawables.size() > 0) {
            for (Drawable drawable : pointDrawables) {
                if (drawable == who) {
                    return true;
                }
            }
            return super.verifyDrawable(who);
        } else {
            return super.verifyDrawable(who);
        }
    }

    /**
     * <功能简述>选择下一页
     */
    public void selectNext() {
        // 先判断下一页是否需要循环
        selectedIndex += 1;
        // Wraps forward: stepping from index 3 gives 4, which resets to 0.
        if (selectedIndex >= POINT_COUNT)
            selectedIndex = 0;

        // 选择下一页
        if (selectedIndex < pointDrawables.size()) {
            Drawable f = pointDrawables.get(selectedIndex);
            Rect rect = f.getBounds();
            highlightDrawable.setBounds(rect);
        }

        invalidate();
    }

    /**
     * <功能简述> 选中上一页
     */
    public void selectPrevious() {
        // 先判断上一页是否需要循环
        selectedIndex -= 1;
        // Wraps backward: stepping from index 0 gives -1, which becomes POINT_COUNT - 1 = 3.
        if (selectedIndex < 0)
            selectedIndex = POINT_COUNT - 1;
        // 选中上一页
        if (selectedIndex < pointDrawables.size()) {
            Drawable f = pointDrawables.get(selectedIndex);
            Rect rect = f.getBounds();
            highlightDrawable.setBounds(rect);
        }
        invalidate();
    }

    /**
     * <功能简述> 设置默认选中页
     *
     * @param index 默认显示第几页
     */
    public void setSelectedIndex(int index) {
        // The index is stored as given. A value of size or more leaves the highlight where it was,
        // and onLayout then matches no dot either.
        selectedIndex = index;
        if (selectedIndex < pointDrawables.size()) {
            Drawable f = pointDrawables.get(selectedIndex);
            Rect rect = f.getBounds();
            highlightDrawable.setBounds(rect);
        }
        invalidate();
    }
}
