/*
 * Shows a fixed-height info strip under cartoon pages with the chapter name, clock, network label
 * and battery. init inflates the layout and caches its four child views, and callers then push
 * updates through the setters. refreshTime reads the clock again on each call.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;

/**
 * 底部信息条，底部电池，时间等信息
 *
 */
public class CartoonInfoView extends LinearLayout {

    private TextView chapterView;

    private TextView timeView;

    private TextView networkView;

    private BatteryView batteryView;

    public CartoonInfoView(Context context) {
        super(context);
        init(context);
    }

    public CartoonInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.cartoon_bottom_info_bg));
        // 设置垂直中间对齐
        setGravity(Gravity.CENTER_VERTICAL);
        // 布局初始化
        inflate(context, R.layout.cartoon_bottom_info_layout, this);
        // Child ids must exist in cartoon_bottom_info_layout; init uses each lookup without a null
        // check.
        chapterView = (TextView) findViewById(R.id.cartoon_bottom_info_chapter_tv);
        chapterView.setIncludeFontPadding(false);
        timeView = (TextView) findViewById(R.id.cartoon_bottom_info_time_tv);
        networkView = (TextView) findViewById(R.id.cartoon_bottom_info_network_tv);
        batteryView = (BatteryView) findViewById(R.id.cartoon_bottom_info_battery);
        // The clock is set once here; later values come only from refreshTime.
        timeView.setText(DATE.getDateHM());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width but forces the height to 16 dp, whatever the parent or children
        // ask for.
        setMeasuredDimension(getMeasuredWidth(), Util.dipToPixel2(getContext(), 16));
    }

    /**
     * 设置章节信息
     * 
     * @param chapterName
     *            章节名称
     */
    public void setChapter(String chapterName) {
        chapterView.setText(chapterName);
    }

    /**
     * 设置网络信息
     */
    public void setNetworkText(String network) {
        // The network label becomes visible with its first text and is never hidden again here.
        if (networkView.getVisibility() != View.VISIBLE) {
            networkView.setVisibility(View.VISIBLE);
        }
        networkView.setText(network);
    }

    /**
     * 刷新系统时间
     */
    public void refreshTime() {
        if (timeView != null) {
            timeView.setText(DATE.getDateHM());
        }
    }

    /**
     * 设置电池
     * 
     * @param level
     *            电量值
     * @param scale
     *            电量的总刻度值
     * */
    public void setBatteryPercent(int level, int scale) {
        // Converts a raw level to a percent. Example: level 45 of scale 60 gives 75. A scale of 0
        // gives infinity, which the int cast turns into Integer.MAX_VALUE, or NaN for level 0,
        // which becomes 0.
        int percent = (int) (level * 100.0f / scale);
        if (batteryView != null) {
            batteryView.setLevel(percent);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
