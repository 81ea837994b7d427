package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView of fixed size: changing its picture does not lay the list row out again. */
public class FixedImageView extends ImageView {
    private boolean settingImage;

    public FixedImageView(Context context) {
        super(context);
    }

    public FixedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        settingImage = true;
        super.setImageResource(resId);
        settingImage = false;
    }

    @Override
    public void requestLayout() {
        if (!settingImage) {
            super.requestLayout();
        }
    }
}
