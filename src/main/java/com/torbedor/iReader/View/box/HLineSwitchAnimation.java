/*
 * Builds a tab strip: a horizontal row of equal-width tabs inflated from h_scroll_animation, with
 * a colored underline indicator beneath it. setItems also adds a divider line. The indicator is
 * one tab wide, that is, the display width divided by the tab count. setItemsAndIndex places it
 * under a chosen tab through its left margin, and moveIndicator then slides it with a translate
 * animation measured from that laid-out position. currentIndex and lastIndex track where the
 * indicator is, and each tab carries its position as its tag and shares one TabClickListener.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;

import java.util.ArrayList;

public class HLineSwitchAnimation extends LinearLayout {

    /**
     * 切换回调, 使用lineSwitchHLinearLayout.ListenerSwitchTab
     */
    LineSwitchHLinearLayout.ListenerSwitchTab switchListener;

    /**
     * 当前选择位置
     */
    int currentIndex;

    /**
     * 下划线高度
     */
    private int indicatorHeight = Util.dipToPixel(getContext(), 2);

    /**
     * 动画标识
     */
    private ImageView indicator;

    /**
     * The tab that the indicator's layout margin sits under. Animations are offsets from this
     * position, so it changes only when setItemsAndIndex lays the indicator out again.
     */
    private int lastIndex;

    public HLineSwitchAnimation(Context context) {
        super(context);
    }

    public HLineSwitchAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 下划线高度
     */
    public void setIndicatorHeight(int height) {
        // Read only when setItems or setItemsAndIndex build the indicator and divider, so it must
        // be set before calling them.
        indicatorHeight = height;
    }

    /**
     * Leaves the indicator under the first tab (left margin 0) and does not touch currentIndex or
     * lastIndex.
     */
    public void setItems(ArrayList<Aliquot> wrapperList, int lineColor, boolean bShowLine) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater infl = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams allItemLayoutPrams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, Util.dipToPixel(getContext(), 50));
        LinearLayout itemLayout = new LinearLayout(getContext());
        // item_layoutPram is the same object as allItemLayoutPrams. Every tab shares it: 50dp tall
        // with weight 1, so the tabs split the width evenly.
        LinearLayout.LayoutParams item_layoutPram = allItemLayoutPrams;
        item_layoutPram.weight = 1.0f;
        item_layoutPram.gravity = Gravity.CENTER;
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        int size = wrapperList == null ? 0 : wrapperList.size();
        for (int i = 0; i < size; i++) {
            Aliquot item = wrapperList.get(i);
            FrameLayout scroll_h_layout = (FrameLayout) infl.inflate(R.layout.h_scroll_animation, null);
            TextView scroll_h_item = (TextView) scroll_h_layout.findViewById(R.id.scroll_h_item);
            if (!TextUtils.isEmpty(item.mContent)) {
                scroll_h_item.setText(item.mContent);
            }
            if (item.mBackgroundId != 0) {
                scroll_h_item.setBackgroundResource(item.mBackgroundId);
            }
            if (item.mAliquotColor != 0) {
                scroll_h_item.setTextColor(item.mAliquotColor);
            }
            scroll_h_layout.setTag(i);
            scroll_h_layout.setOnClickListener(tabClickListener);
            itemLayout.addView(scroll_h_layout, item_layoutPram);
        }
        addView(itemLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        indicator = new ImageView(getContext());
        int displayWidth = DeviceInfor.DisplayWidth(APP.getAppContext());
        LinearLayout.LayoutParams linearLayoutParams;
        // Indicator width is the display width split across tabs; an empty or null list counts as
        // one tab.
        linearLayoutParams = new LinearLayout.LayoutParams(displayWidth / Math.max(size, 1), indicatorHeight);
        // The negative 2dp top margin pulls the indicator up over the bottom edge of the tab row.
        linearLayoutParams.topMargin = -1 * Util.dipToPixel(getContext(), 2);
        indicator.setLayoutParams(linearLayoutParams);
        indicator.setBackgroundColor(lineColor);
        addView(indicator, linearLayoutParams);

        addDivider(displayWidth);
    }

    /**
     * 在底部添加分割线
     */
    private void addDivider(int displayWidth) {
        LinearLayout.LayoutParams linearLayoutParams;
        // The divider spans the full display width and reuses indicatorHeight as its thickness.
        linearLayoutParams = new LinearLayout.LayoutParams(displayWidth, indicatorHeight);
        View bottomLineView = new android.view.View(getContext());
        bottomLineView.setBackgroundColor(getResources().getColor(R.color.menu_setting_divider));
        bottomLineView.setLayoutParams(linearLayoutParams);
        addView(bottomLineView, linearLayoutParams);
    }

    /**
     * 设置选项并把下划线放到指定位置
     */
    public void setItemsAndIndex(ArrayList<Aliquot> wrapperList, int lineColor, int index) {
        // Builds the same tab row as setItems, but with wrap-content tab height and the
        // display-metrics width, and it adds no divider.
        setOrientation(VERTICAL);
        LayoutInflater infl = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams allItemLayoutPrams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout itemLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams item_layoutPram = allItemLayoutPrams;
        item_layoutPram.weight = 1;
        item_layoutPram.gravity = Gravity.CENTER;
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        int size = wrapperList == null ? 0 : wrapperList.size();
        for (int i = 0; i < size; i++) {
            Aliquot item = wrapperList.get(i);
            FrameLayout scroll_h_layout = (FrameLayout) infl.inflate(R.layout.h_scroll_animation, null);
            TextView scroll_h_item = (TextView) scroll_h_layout.findViewById(R.id.scroll_h_item);
            if (!TextUtils.isEmpty(item.mContent)) {
                scroll_h_item.setText(item.mContent);
            }
            if (item.mBackgroundId != 0) {
                scroll_h_item.setBackgroundResource(item.mBackgroundId);
            }
            if (item.mAliquotColor != 0) {
                scroll_h_item.setTextColor(item.mAliquotColor);
            }
            scroll_h_layout.setTag(i);
            scroll_h_layout.setOnClickListener(tabClickListener);
            itemLayout.addView(scroll_h_layout, item_layoutPram);
        }
        addView(itemLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        indicator = new ImageView(getContext());
        LinearLayout.LayoutParams linearLayoutParams;
        linearLayoutParams = new LinearLayout.LayoutParams(dm.widthPixels / Math.max(size, 1), indicatorHeight);
        linearLayoutParams.topMargin = -1 * Util.dipToPixel(getContext(), 2);
        int top = 0;
        // An index past the end is clamped to the last tab. With 4 tabs on a 1080px display, index
        // 6 gives top 3, a 270px indicator and a leftMargin of 810.
        if (index >= size) {
            top = size - 1;
        } else {
            top = index;
        }
        linearLayoutParams.leftMargin = (dm.widthPixels / Math.max(size, 1)) * top;
        // Both indices start at the laid-out tab, so the first moveIndicator call animates from
        // offset zero.
        currentIndex = top;
        lastIndex = top;
        indicator.setLayoutParams(linearLayoutParams);
        indicator.setBackgroundColor(lineColor);
        addView(indicator, linearLayoutParams);
    }

    public void setSwitchListener(LineSwitchHLinearLayout.ListenerSwitchTab switchListener) {
        this.switchListener = switchListener;
    }

    private View.OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * Offsets are relative to lastIndex, the tab the margin already places the indicator under.
     * With lastIndex 0, currentIndex 1, target 3 and width 270, it slides from 270 to 810px in
     * 300ms, and fillAfter keeps it there. The width is the measured one, so before layout it is 0
     * and nothing visibly moves.
     */
    public synchronized void moveIndicator(int targetIndex) {
        int width = indicator.getMeasuredWidth();
        Animation animation = new TranslateAnimation((currentIndex - lastIndex) * width,
                (targetIndex - lastIndex) * width, 0, 0);
        currentIndex = targetIndex;
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicator.startAnimation(animation);
    }

}
