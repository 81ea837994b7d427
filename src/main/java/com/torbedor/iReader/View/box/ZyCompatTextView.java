package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose colour can be set as one value that still dims when the view is disabled.
 */
public class ZyCompatTextView extends TextView {
    private static final int DISABLED_ALPHA = 0x4D; // 30%

    public ZyCompatTextView(Context context) {
        super(context);
    }

    public ZyCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Uses color when enabled and the same colour at 30% opacity when disabled. */
    public void applyColor(int color) {
        int disabled = (DISABLED_ALPHA << 24) | (color & 0x00FFFFFF);
        ColorStateList list = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabled, color});
        setTextColor(list);
    }
}
