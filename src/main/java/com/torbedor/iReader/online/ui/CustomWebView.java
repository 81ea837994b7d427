package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.ui.view.AbsDownloadWebView;

public class CustomWebView extends AbsDownloadWebView {
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
