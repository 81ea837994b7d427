package com.torbedor.iReader.JNI.highlight;

import android.graphics.RectF;

/**
 * One mark (highlight, note, search hit) the engine asks to be drawn on a page.
 */
public class MarkRenderDrawParam {
    public long markId;
    public int markType;
    public RectF markRect = new RectF();
    public RectF lineRect = new RectF();
    public int lineState;
    public int chapterIndex;
    public int paragraphID;
    public int paragraphSrcOffset;
}
