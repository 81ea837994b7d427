/*
 * Draws a small badge: a count near the top edge, centred at two thirds of the width, over a
 * single label character centred in the view, both in white. Text is drawn only while the view is
 * active; inactive mode only swaps the background drawable. setCount turns an integer into the
 * count text, and setPressed lowers the alpha of both paints and the background while pressed.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class DanmuInfoView extends View {

    private int countY;

    private int labelY;

    /**
     * Computed once when the class loads, from the application context; it is the extra space
     * added above the count's baseline.
     */
    private static final int gapPixel = Util.dipToPixel(APP.getAppContext(), 1);

    private Paint countPaint;

    private Paint iconPaint;

    private boolean active;

    private String countText;

    private String labelText;

    public DanmuInfoView(Context context) {
        this(context, null);
    }

    public DanmuInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * The count paint is smaller than the label paint (9 vs 13). Both are centre-aligned, so the x
     * passed to drawText is the middle of the text, not its left edge.
     */
    private void initPaints(Context context) {
        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        countPaint.setTextAlign(Paint.Align.CENTER);
        iconPaint.setTextAlign(Paint.Align.CENTER);

        countPaint.setTextSize(Util.dipToPixel(context, 9));
        iconPaint.setTextSize(Util.dipToPixel(context, 13));

        countPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.WHITE);

        countPaint.setShadowLayer(1, 1.5f, 1.5f, Color.parseColor("#D39B9B9B"));

        labelText = "弹";

        // The view starts active, so it shows the active background and draws text from the first
        // frame.
        setActive(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (active) {
            // Baseline that centres the label vertically. Font-metric top is negative, so with
            // height 40, top -12 and bottom 3 this gives 20 - (-9 / 2) = 24.5, stored as 24.
            labelY = (int) (getHeight() / 2 - (iconPaint.getFontMetrics().bottom + iconPaint
                    .getFontMetrics().top) / 2);

            // Puts the count baseline one full line height (bottom - top) plus the gap below the
            // top edge, so the count sits along the top. With top -9 and bottom 2 it is 11 +
            // gapPixel.
            countY = gapPixel + (int) (countPaint.getFontMetrics().bottom - countPaint
                    .getFontMetrics().top);
            // countText stays null until setCount runs, and is empty for counts of zero or less;
            // TextUtils.isEmpty covers both cases, so no count is drawn.
            if (!TextUtils.isEmpty(countText))
                canvas.drawText(countText, getWidth() * 2 / 3, countY, countPaint);

            if (!TextUtils.isEmpty(labelText))
                canvas.drawText(labelText, getWidth() / 2, labelY, iconPaint);
        }
    }

    /**
     * Turns a count into text: 0 or less gives empty text (hidden), above 99 gives "99+", anything
     * else gives its digits; 150 becomes "99+", 7 becomes "7". The view redraws only while active,
     * because an inactive view draws no text.
     */
    public void setCount(int count) {
        if (count <= 0) {
            countText = "";
        } else if (count > 99) {
            countText = "99+";
        } else {
            countText = String.valueOf(count);
        }

        if (active)
            invalidate();
    }

    /**
     * Swaps the background drawable for the new mode and always invalidates, so the text appears
     * or disappears at once.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            setBackgroundResource(R.drawable.icon_danmu_bg);
        } else {
            setBackgroundResource(R.drawable.icon_publish_danmu);
        }

        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressed state draws at alpha 240 out of 255, so text and background dim slightly and
        // return to fully opaque on release.
        countPaint.setAlpha(pressed ? 240 : 255);
        iconPaint.setAlpha(pressed ? 240 : 255);
        // The background can be absent, so its alpha is set only when one exists.
        if (getBackground() != null) {
            getBackground().setAlpha(pressed ? 240 : 255);
        }
    }
}
