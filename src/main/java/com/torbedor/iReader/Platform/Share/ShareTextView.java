/*
 * A ZyTextView that can report dipToPixel(15) of extra height below its measured text when
 * setExtraHeightEnabled(true) has been called.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyTextView;

public class ShareTextView extends ZyTextView {
    private int extraHeight;
    private boolean extraHeightEnabled;

    public ShareTextView(Context context) {
        super(context);
        initExtraHeight(context);
    }

    public ShareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExtraHeight(context);
    }

    public ShareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initExtraHeight(context);
    }

    private void initExtraHeight(Context context) {
        extraHeight = Util.dipToPixel(context, 15);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (extraHeightEnabled) {
            // When enabled, the width becomes the spec size whatever its mode, and the height
            // grows by extraHeight; a measured height of 120 with extraHeight 45 reports 165.
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight() + extraHeight);
        }
    }

    /**
     * Does not request a layout, so the change applies at the next measure pass.
     */
    public void setExtraHeightEnabled(boolean extraHeightEnabled) {
        this.extraHeightEnabled = extraHeightEnabled;
    }
}
