/*
 * Draws a countdown row: a bar on the left and, right-aligned within a margin, text that starts as
 * a loading message and becomes the seconds left. setProgress updates both and requests a redraw;
 * onDraw lays them out from the view size.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import app.util.SystemUtils;

/**
 * 加载视频中的进度
 *
 */
public class VideoProgressView extends View {
    private int textSize = SystemUtils.spToPx(getContext(), 13.5f);
    private int margin = SystemUtils.dipToPx(getContext(), 20);
    private int barHeight = SystemUtils.dipToPx(getContext(), 2);

    private float progress;
    private String text;
    private float textWidth;

    private Paint paint;
    private TextPaint textPaint;

    public VideoProgressView(Context context) {
        super(context);
        initView();
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        paint = new Paint();
        textPaint = new TextPaint();
        text = "加载中...";

        textPaint.setColor(0xff999999);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float[] widths = new float[text.length()];
        textPaint.getTextWidths(text, widths);
        // The width is measured once, from the initial text, and reserves the same space for every
        // later text.
        textWidth = 0f;
        for (float w : widths) {
            textWidth += w;
        }
    }

    public void setProgress(long position, long total) {
        // Whole seconds left, truncated: position 12500 of 30000 gives 17 and a fraction of about
        // 0.417.
        text = ((total - position) / 1000) + " 秒";
        progress = position / 1000.0f / (total / 1000.0f);

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float textHeight = Math.abs(textPaint.ascent()) + textPaint.descent();
        // Centres the text at one margin plus half its width from the right edge, and centres its
        // glyph box vertically.
        canvas.drawText(text, getWidth() - textWidth / 2 - margin, (getHeight() - textHeight) / 2
                        + Math.abs(textPaint.ascent()),
                textPaint);

        // The bar takes the rest of the width: 600 px minus 80 px of text and two 60 px margins
        // leaves 400 px, so 0.417 fills about 167 px.
        float progressBarWidth = getWidth() - textWidth - margin - margin;

        paint.setColor(0xff999999);
        canvas.drawRect(0, (getHeight() - barHeight) / 2, progressBarWidth,
                (getHeight() - barHeight) / 2 + barHeight, paint);

        paint.setColor(0xffe8554d);
        canvas.drawRect(0, (getHeight() - barHeight) / 2, progressBarWidth
                        * progress,
                (getHeight() - barHeight) / 2 + barHeight, paint);
    }
}
