package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.ui.view.widget.base.BaseGroupButton;

/**
 * A row of buttons (left, middle ones, right) that report a click and keep no selection. Colours
 * are colour resource ids; backgrounds are drawable ids.
 */
public class GroupButtonUnSelected extends BaseGroupButton {
    private int color;
    private int colorLeft;
    private int colorMiddle;
    private int colorRight;
    private int bgLeft;
    private int bgMiddle;
    private int bgRight;

    public GroupButtonUnSelected(Context context) {
        super(context);
    }

    public GroupButtonUnSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int colorResId) {
        color = colorResId;
    }

    public void setColorLeft(int colorResId) {
        colorLeft = colorResId;
    }

    public void setColorMiddle(int colorResId) {
        colorMiddle = colorResId;
    }

    public void setColorRight(int colorResId) {
        colorRight = colorResId;
    }

    public void setBackgroundID(int left, int right, int middle) {
        bgLeft = left;
        bgRight = right;
        bgMiddle = middle;
    }

    @Override
    public void show(int index) {
        show(index, false);
    }

    /** Builds one button per value (or name); index is the button shown as the chosen one, -1 none. */
    public void show(int index, boolean checkIndex) {
        Object[] values = itemValues != null ? itemValues : itemNames;
        if (values == null) {
            return;
        }
        if (itemNames == null) {
            itemNames = new CharSequence[values.length];
            for (int i = 0; i < values.length; i++) {
                itemNames[i] = String.valueOf(values[i]);
            }
        }
        removeAllViews();
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int count = itemNames.length;
        for (int i = 0; i < count; i++) {
            CompoundButton_EX button = new CompoundButton_EX(getContext(), itemNames[i], i);
            boolean left = i == 0;
            boolean right = i == count - 1 && count > 1;
            int bg = left ? bgLeft : right ? bgRight : bgMiddle;
            if (bg != 0) {
                button.setBackgroundResourceId(bg);
            }
            int textColor = left && colorLeft != 0 ? colorLeft : right && colorRight != 0 ? colorRight
                    : !left && !right && colorMiddle != 0 ? colorMiddle : color;
            if (textColor != 0) {
                button.setTextColor(resolveColor(textColor));
            }
            button.setChecked(checkIndex && i == index);
            button.setOnClickListener(clickListener);
            container.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        selectedIndex = -1;
    }

    /**
     * Callers give either a colour resource id (DefaultView) or a colour value (the share
     * editor); ids are told apart by their package byte (0x7f app, 0x01 framework).
     */
    private int resolveColor(int value) {
        int packageByte = value >>> 24;
        return packageByte == 0x7f || packageByte == 0x01 ? getResources().getColor(value) : value;
    }
}
