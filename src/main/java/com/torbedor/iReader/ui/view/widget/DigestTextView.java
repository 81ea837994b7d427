package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text of a daily digest; with media (a picture or audio beside it) it keeps to fewer lines. */
public class DigestTextView extends TextView {
    private static final int MAX_LINES_WITH_MEDIA = 3;
    private static final int MAX_LINES = 5;

    public DigestTextView(Context context) {
        super(context);
    }

    public DigestTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasMedia(boolean hasMedia) {
        setMaxLines(hasMedia ? MAX_LINES_WITH_MEDIA : MAX_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
