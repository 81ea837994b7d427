/*
 * Replaces an emoticon key in text with its plain text form from
 * ZyEditorHelper.getEmotSimpleFormat, keeping the key for getEmotKey. getSize returns the rounded
 * measured width of that text, and draw writes it at x on baseline y with the given paint. Font
 * metrics are left untouched.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

public class EmotSpan extends ReplacementSpan {
    private String emotKey;
    private String displayText;

    public EmotSpan(String emotKey) {
        this.emotKey = emotKey;
        this.displayText = ZyEditorHelper.getEmotSimpleFormat(emotKey);
    }

    public String getEmotKey() {
        return emotKey;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(displayText, 0, displayText.length()));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(displayText, 0, displayText.length(), x, y, paint);
    }
}
