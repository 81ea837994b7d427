package com.torbedor.iReader.ui.view.networkDiagnose;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling list of network check results; it hides the radar (rotate view) as the list is
 * scrolled over it and shows it again at the top.
 */
public class DiagnoseScrollView extends ScrollView {
    private ShaderRotateView rotateView;

    public DiagnoseScrollView(Context context) {
        super(context);
    }

    public DiagnoseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotateView(ShaderRotateView view) {
        rotateView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (rotateView != null && rotateView.getHeight() > 0) {
            rotateView.setAlpha(Math.max(0f, 1f - t / (float) rotateView.getHeight()));
        }
    }
}
