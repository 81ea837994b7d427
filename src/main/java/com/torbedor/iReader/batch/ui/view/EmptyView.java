package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

/**
 * Shown in place of a download list that has nothing in it.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setText(R.string.download_empty);
        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_empty_icon, 0, 0);
    }
}
