/*
 * RelativeLayout that, when offered a height exactly equal to the display height, measures itself
 * with that height minus Util.getMZSmartBarHeight() as an EXACTLY spec. Any other height passes
 * through unchanged.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

public class SkinRelativeLayout extends RelativeLayout {

    public SkinRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height == DeviceInfor.DisplayHeight()) {
            // For example, a display height of 1920 and a bar height of 96 turn the spec into
            // EXACTLY 1824, whatever the original mode was.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height-Util.getMZSmartBarHeight(), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
