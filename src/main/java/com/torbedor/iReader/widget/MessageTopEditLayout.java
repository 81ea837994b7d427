/*
 * Edit-mode title bar with a back icon at the left and a fixed title, plus an optional second row
 * added by setSubtitle that shows a subtitle and a parenthesised count. setCount only updates the
 * count after setSubtitle has created that row; before then it does nothing. setBackClickListener
 * routes clicks on both the icon and the bar itself to one listener.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

public class MessageTopEditLayout extends RelativeLayout {

    private TextView subtitleView, countView;
    private ImageView backButton;
    public static final int TAG_BACK = 1;

    public MessageTopEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MessageTopEditLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        RelativeLayout.LayoutParams params;
        // The icon is as wide as the general icon size and as tall as the title bar, with
        // CENTER_INSIDE keeping the image within those bounds.
        params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.general_icon_size), getResources().getDimensionPixelSize(R.dimen.general_titlebar_height));
        params.leftMargin = Util.dipToPixel2(context, 20);
        //返回
        backButton = new ImageView(context);
        backButton.setTag(TAG_BACK);
        backButton.setImageResource(R.drawable.cloud_edit_close);
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(backButton, params);

        //标题
        TextView titleView = new TextView(context);
        titleView.setText("编辑状态");
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(0xff222222);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.general_titlebar_height));
        // The 48dp left margin offsets the title from the left edge where the back icon starts at
        // 20dp.
        params.leftMargin = Util.dipToPixel2(context, 48);
        addView(titleView, params);

    }

    /**
     * Each call builds and adds a new pair of views and points the fields at them; the count view
     * sits right of the subtitle through its id, and both sit below the title bar through the top
     * margin from createSubtitleParams.
     */
    public void setSubtitle(String subtitle, int count) {
        subtitleView = createSubtitleView(R.id.message_subtitle);
        RelativeLayout.LayoutParams params = createSubtitleParams();
        params.leftMargin = Util.dipToPixel2(getContext(), 20);
        subtitleView.setText(subtitle);
        addView(subtitleView, params);

        countView = createSubtitleView(R.id.message_subtitle_message_totalcount);
        params = createSubtitleParams();
        params.addRule(RelativeLayout.RIGHT_OF, R.id.message_subtitle);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.message_top_edit_subtitle_totalcount_leftmargin);
        // Negative counts show as zero: -3 prints (0), while 7 prints (7).
        if (count < 0) {
            count = 0;
        }
        countView.setText("(" + count + ")");
        addView(countView, params);
    }

    public void setCount(int count) {
        if (countView != null) {
            if (count < 0) {
                count = 0;
            }
            countView.setText("(" + count + ")");
        }

    }

    public TextView createSubtitleView(int id) {
        TextView in_subtitleView = new TextView(getContext());
        in_subtitleView.setId(id);
        in_subtitleView.setTextSize(14);
        in_subtitleView.setTextColor(0xff4A4A4A);
        in_subtitleView.setGravity(Gravity.CENTER_VERTICAL);
        return in_subtitleView;

    }

    /**
     * Row height comes from the tab strip default height, and a top margin equal to the title bar
     * height pushes the row below the title bar.
     */
    public LayoutParams createSubtitleParams() {
        RelativeLayout.LayoutParams layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_default_height));
        layoutparams.topMargin = getResources().getDimensionPixelSize(R.dimen.general_titlebar_height);
        return layoutparams;
    }

    public void setBackClickListener(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
        // The layout itself also gets the listener, so a click anywhere on the bar acts like back
        // unless a child view handles the touch.
        setOnClickListener(onClickListener);
    }

}
