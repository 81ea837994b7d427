/*
 * Measures and paints one Danmu at a position on a canvas. measure() caches the width, the height,
 * an optional StaticLayout for text that carries spans, and the text offsets, then clears the
 * dirty flag; setDanmu, setTextSize and invalidate set it again. draw() measures first when
 * needed, translates to (x, y), and draws the background followed by the layout or a single
 * drawText line. Height is capped at ReaderConstants.ITEM_WIDTH, which is also the background
 * height and the band the text is centered in.
 */
package com.torbedor.iReader.cartoon.danmu.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import reader.image.ReaderConstants;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class DanmuDrawer {
    private Danmu danmu;
    private int x, y, width, height;
    public TextPaint paint;
    private int shadowColor; // 文字阴影颜色
    private int photoWidth;
    private int shadowRadius;
    private StaticLayout layout;
    private int textY;
    private int baselineY;
    private int textX;
    private float textSize;
    private long time;
    private int lineGap;
    private int spacing;
    private boolean dirty = true;

    public DanmuDrawer() {
        this(null);
    }

    /**
     * setDanmu runs before init, so it must not touch paint; it only sets the dirty flag.
     */
    public DanmuDrawer(Danmu danmu) {
        setDanmu(danmu);
        init();
    }
    private void init(){
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        setTextColor(Color.WHITE);
        setTextSize((float) Util.dipToPixel(APP.getAppContext(), 16));
        shadowColor = APP.getResources().getColor(R.color.danmu_text_shadow_color);
        photoWidth = Util.dipToPixel(APP.getAppContext(), 8);
        shadowRadius = Util.dipToPixel(APP.getAppContext(), 2f);
        
    }
    public void measure(){
        // A clean drawer keeps its cached sizes, shadow and background bounds until invalidate,
        // setDanmu with a different danmu, or setTextSize marks it dirty.
        if(danmu == null || paint == null || dirty == false){
            return;
        }
        CharSequence text = danmu.getContent();
        Drawable background = danmu.getBackground();
        if (!TextUtils.isEmpty(text)) {
            // 读取弹幕的宽度和高度
            width = background == null ? 0 : photoWidth * (danmu.isShowUserPhoto() ? 1 : 2);
            // The cast relies on getContent returning a SpannableStringBuilder, which Danmu
            // returns for non-empty content.
            Object[] spans = ((SpannableStringBuilder) text).getSpans(0, text.length(), Object.class);
            // 含 span 时用 StaticLayout 排版
            if(spans != null && spans.length >0){
                // A width equal to the text's desired width keeps lines from wrapping except at
                // explicit breaks; line spacing multiplier 1, no extra spacing, no font padding.
                layout = new StaticLayout(
                        text,
                        paint,
                        (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint)),
                        Layout.Alignment.ALIGN_NORMAL,
                        1.0f,
                        0.0f,
                        false);
                width += layout.getWidth();
                height = Math.min(layout.getHeight(), ReaderConstants.ITEM_WIDTH);
            }else{
                width = width + (int) paint.measureText(text, 0, text.length());
                height = (int)(paint.getFontMetrics().bottom - paint.getFontMetrics().top);
                height = Math.min(height, ReaderConstants.ITEM_WIDTH);
                layout = null;
            }
            // Dirty is cleared only when text was measured, so empty text is measured again on the
            // next call.
            dirty = false;
        }
        if(background != null){
            // With a background the shadow color is 0, fully transparent, so only text without a
            // background gets a visible shadow.
            setShadow(shadowRadius, 0, 0, 0);
        }else{
            setShadow(shadowRadius, 0, 0, shadowColor);
        }
        if (background != null) {
            background.setBounds(0, 0, getWidth(), ReaderConstants.ITEM_WIDTH);
        }
        // Centers the font's top-to-bottom box in the ITEM_WIDTH band: if ITEM_WIDTH were 60 with
        // top -20 and bottom 5, the baseline is 30 - (-15)/2 = 37.5, stored as 37.
        baselineY = (int) (ReaderConstants.ITEM_WIDTH / 2 - (paint.getFontMetrics().bottom + paint.getFontMetrics().top) / 2);
        int backWidth = danmu.isShowUserPhoto() ? 0 : background == null ? 0 : photoWidth;
        textX = backWidth;
        if (layout != null) {
            // Layout text is centered vertically when it is shorter than the band and otherwise
            // starts at the top; the drawText path uses baselineY instead.
            textY = height < ReaderConstants.ITEM_WIDTH ? (ReaderConstants.ITEM_WIDTH - height) / 2 : 0;
        }
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void draw(Canvas canvas) {
        if (danmu == null || paint == null) {
            return;
        }
        CharSequence text = danmu.getContent();
        Drawable background = danmu.getBackground();
        if (!TextUtils.isEmpty(text)) {
            // A zero size also triggers measure, though measure itself returns early unless dirty
            // is set.
            if (dirty || width == 0 || height == 0) {
                measure();
            }
            canvas.save();
            // Everything below is drawn relative to the danmu's position; the save and restore
            // pair keeps that translation off the caller's canvas.
            canvas.translate(getX(), getY());
            if (background != null) {
                background.draw(canvas);
            }
            if (layout != null) {
                canvas.save();
                canvas.translate(textX, textY);
                layout.draw(canvas);
                canvas.restore();
            } else {
                canvas.drawText(text, 0, text.length(), textX, baselineY, paint);
            }
            canvas.restore();
        }
    }

    public void setDanmu(Danmu danmu) {
        // Passing the same instance does not mark the drawer dirty, so changed content on an
        // existing danmu needs invalidate().
        if (this.danmu != danmu) {
            this.danmu = danmu;
            invalidate();
        }
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setShadow(int shadowRadius, int shadowColorX, int shadowColorY, int color) {
        paint.setShadowLayer(shadowRadius,
                shadowColorX, shadowColorY, color);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        dirty = true;
    }

    public void setTime(long time) {
        // Stored for callers only; measuring and drawing never read it.
        this.time = time;
    }

    public long getTime() {
        return this.time;
    }

    public void invalidate() {
        dirty = true;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRight() {
        return x + getWidth();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBottom() {
        return y + height;
    }
}
