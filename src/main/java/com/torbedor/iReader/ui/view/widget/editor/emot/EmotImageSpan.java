/*
 * Image span that shows an emoticon in editable text; getDrawable returns an EmotDrawable built
 * from the same key, not the drawable given to the superclass constructor. setEmotSize caps the
 * longer side and reapplies the alignment, and the setAlignment override scales the drawable
 * bounds while keeping the aspect ratio. draw skips the emoticon when it would not fit in the
 * canvas width. The callback is forwarded to the drawable so that a late-loaded image can trigger
 * a redraw.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import reader.image.CenteredImageSpan;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

public class EmotImageSpan extends CenteredImageSpan {
    /**
     * 1dp in pixels, computed at class load; it is used for both offsets and counted twice in the
     * fit test in draw.
     */
    private final static int SPACING_PX = Util.dipToPixel(APP.getAppContext(), 1); // 表情间隔

    private EmotDrawable emotDrawable;
    /** Largest side of the image in pixels; no limit until setEmotSize. */
    private int maxSize = Integer.MAX_VALUE;

    public EmotImageSpan(String emotKey) {
        super(ZyEditorHelper.getEmotColorDrawable(), emotKey, 0);
        emotDrawable = new EmotDrawable(emotKey);
        setOffset(SPACING_PX, SPACING_PX);
    }

    /** Keeps the image within size pixels on its longer side. */
    public void setEmotSize(int size) {
        maxSize = size;
        // Calls setAlignment again with the current alignment only to rerun the bound scaling
        // below.
        setAlignment(alignment);
    }

    public void setCallback(EmotDrawableCallback callback) {
        emotDrawable.setCallback(callback);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void setAlignment(int alignment) {
        super.setAlignment(alignment);
        // emotDrawable is still null if this runs before the constructor assigns it.
        if (emotDrawable != null) {
            Rect bound = emotDrawable.getBounds();
            // Zero width also means no ratio can be computed, so the bounds are left unchanged.
            if (bound.width() == 0) { // 未设置drawable bound时不处理
                return;
            }
            int width;
            int height;
            // 重置bound
            if (bound.width() >= bound.height()) {
                // The longer side is capped and the shorter one scaled to match: 120x80 with
                // maxSize 60 becomes 60x40. The scaled bounds overwrite the originals, so a later,
                // larger maxSize cannot grow the image back.
                width = Math.min(bound.width(), maxSize);
                height = width * bound.height() / bound.width();
            } else {
                height = Math.min(bound.height(), maxSize);
                width = height * bound.width() / bound.height();
            }
            emotDrawable.setBounds(0, 0, width, height);
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int drawableWidth = drawable.getBounds().width();
            int canvasWidth = canvas.getWidth();
            // The span is not drawn when it starts past the canvas or its width plus two spacings
            // overruns it: with a canvas of 1000, x of 950 and a width of 60, 950+60+2 exceeds
            // 1000.
            if (x > canvasWidth || drawableWidth + x + SPACING_PX * 2 > canvasWidth) { // 不绘制
                return;
            }
        }
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    @Override
    public Drawable getDrawable() {
        return emotDrawable;
    }

    public interface EmotDrawableCallback {
        void invalidateDrawable(@NonNull Drawable who);
    }
}
