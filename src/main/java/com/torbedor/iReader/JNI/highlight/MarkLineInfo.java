package com.torbedor.iReader.JNI.highlight;

import android.graphics.RectF;

/**
 * The two ends of a selection: the mark handles and the lines they sit on.
 */
public class MarkLineInfo {
    public RectF topMarkRect = new RectF();
    public RectF bottomMarkRect = new RectF();
    public RectF topLineRect = new RectF();
    public RectF bottomLineRect = new RectF();
    public boolean isVerticalLayout;
}
