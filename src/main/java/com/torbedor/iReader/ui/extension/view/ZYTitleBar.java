package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A plain title bar: an icon (back or close) on the left and the title. */
public class ZYTitleBar extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;

    public ZYTitleBar(Context context) {
        this(context, null);
    }

    public ZYTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF222222);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconOnClickListener(View.OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }
}
