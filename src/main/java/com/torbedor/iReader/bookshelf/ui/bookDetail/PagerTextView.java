/*
 * Draws a "current / total" page counter as one horizontally centered line. The current number
 * uses the primary text color, and " / total" follows it in the tertiary color, both at 14 sp.
 * setTexts must run before the first draw because it computes the positions onDraw uses. The array
 * passed in is kept, not copied, so a caller that changes it must call setTexts again.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

public class PagerTextView extends View {
    private static final int TEXT_SIZE = 14;
    private static final String SEPARATOR = " / ";
    private String[] texts;
    /**
     * Read once at creation, so centering uses the display width rather than this view's own
     * width.
     */
    private int screenWidth;
    private float textWidth;
    private float startX;
    private float separatorX;
    private float ascent;
    private Paint primaryPaint;
    private Paint secondaryPaint;

    public PagerTextView(Context context) {
        super(context);
        initPaints(context);
    }

    public PagerTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints(context);
    }

    public PagerTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // Two slots, the current page and the total, until setTexts replaces the array.
        this.texts = new String[2];
        this.screenWidth = DeviceInfor.DisplayWidth();
        this.primaryPaint = new Paint();
        this.primaryPaint.setAntiAlias(true);
        this.primaryPaint.setStyle(Paint.Style.FILL);
        this.primaryPaint.setColor(getResources().getColor(R.color.color_common_text_primary));
        this.primaryPaint.setTextSize(Util.sp2px(context, 14.0f));
        this.secondaryPaint = new Paint();
        this.secondaryPaint.setAntiAlias(true);
        this.secondaryPaint.setStyle(Paint.Style.FILL);
        this.secondaryPaint.setColor(getResources().getColor(R.color.color_common_text_tertiary));
        this.secondaryPaint.setTextSize(Util.sp2px(context, 14.0f));
    }

    public void setTexts(String[] strArr) {
        this.texts = strArr;
        // Center "current / total" horizontally on the screen
        this.textWidth = this.primaryPaint.measureText(this.texts[0] + SEPARATOR + this.texts[1]);
        // Example: a 1080-pixel screen and a 100-pixel text give startX 490. separatorX is where
        // the current number ends, so " / total" follows it directly.
        this.startX = (this.screenWidth - this.textWidth) / 2.0f;
        this.separatorX = this.startX + this.primaryPaint.measureText(this.texts[0]);
        // ascent is negative, so drawing at y = -ascent puts the top of the text at the view's top
        // edge.
        this.ascent = this.primaryPaint.ascent();
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        // Widths are measured with primaryPaint but the tail is drawn with secondaryPaint; both
        // share the same size, so the positions still line up.
        canvas.drawText(this.texts[0], this.startX, -this.ascent, this.primaryPaint);
        canvas.drawText(SEPARATOR + this.texts[1], this.separatorX, -this.ascent, this.secondaryPaint);
    }
}
