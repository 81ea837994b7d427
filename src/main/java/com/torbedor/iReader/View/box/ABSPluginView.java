package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vellelor.xincao.xdxssq.R;

/**
 * Base of the settings rows: reads the row attributes of R.styleable.point (0 background,
 * 1 subject colour, 2 value colour) and lets subclasses build their views in init.
 */
public abstract class ABSPluginView extends LinearLayout {
    protected int mBackgroundId;
    protected int mSubjectColor;
    protected int mValueColor;

    public ABSPluginView(Context context) {
        this(context, null);
    }

    public ABSPluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.point, defStyle, 0);
        mBackgroundId = t.getResourceId(0, mBackgroundId);
        mSubjectColor = t.getColor(1, mSubjectColor);
        mValueColor = t.getColor(2, mValueColor);
        t.recycle();
    }

    protected int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setSubjectColor(int color) {
        mSubjectColor = color;
    }

    @Override
    public void setBackgroundResource(int resid) {
        mBackgroundId = resid;
        super.setBackgroundResource(resid);
    }
}
