/*
 * Static drawing and input helpers. They cover single-line text drawing with ellipsis truncation
 * and gravity alignment, showing and hiding the soft keyboard through InputMethodManager, a
 * pressed-state drawable pair, and a baseline calculation for vertically centered text. The
 * methods are independent and keep no state.
 */
package com.torbedor.iReader.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiUtil
{
    /**
     * 绘制一行文字
     *
     * @param canvas  要绘制的画布
     * @param text    要绘制的文字
     * @param bounds  要绘制的区域
     * @param gravity 区域内的对齐方式
     * @param paint   画笔
     * @param offset  纵向偏移量
     */
    @SuppressLint("RtlHardcoded")
    public static void drawTextLine(Canvas canvas, String text, RectF bounds, int gravity, Paint paint, int offset)
    {
        // 首先把对齐方式设置为左对齐并测量文字大小
        Paint.Align align = paint.getTextAlign();
        // Left alignment is needed because the x position computed below is the text's left edge;
        // the caller's alignment is restored after drawing.
        paint.setTextAlign(Paint.Align.LEFT);
        int measureResult = paint.breakText(text, true, bounds.width(), null);
        // 如果measureResult小于text.length()说明文字没有绘制完全，需要截取一下
        while(measureResult < text.length())
        {
            // Each pass drops one more character and appends an ellipsis until the result fits.
            // For example, if 7 of 10 characters fit, 6 characters plus the ellipsis are tried
            // first, then 5, and so on; reaching 0 draws an empty string.
            measureResult--;
            if(measureResult <= 0)
            {
                text = "";
                break;
            }

            String next = text.substring(0, measureResult) + "...";
            if(Float.compare(paint.measureText(next), bounds.width()) <= 0)
            {
                text = next;
                break;
            }
        }

        // 测量文字的外包矩形
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        // 根据外包矩形获取绘制的基准点
        float baseX = paint.ascent();
        float baseY = bounds.left;
        float baseW = bounds.top;
        // Comparing through the mask keeps RIGHT (0x05), which shares the 0x01 bit with
        // CENTER_HORIZONTAL, from being treated as centered. With no horizontal gravity the text
        // starts at bounds.left.
        if((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL)
        {
            baseY = (bounds.left - textRect.left) + (bounds.width() - textRect.width()) / 2.f;
        }
        else if((gravity & Gravity.RIGHT) == Gravity.RIGHT)
        {
            baseY = bounds.right - textRect.width();
        }

        // Vertical placement uses the text size rather than textRect. For example, top 0, height
        // 40 and text size 20 give baseW 10; with an ascent of -18 the baseline drawn below is 28
        // plus offset.
        if((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL)
        {
            baseW = (bounds.top) + (bounds.height() - paint.getTextSize()) / 2.f;
        }
        else if((gravity & Gravity.BOTTOM) == Gravity.BOTTOM)
        {
            baseW = bounds.bottom - paint.getTextSize();
        }

        // Subtracting the negative ascent moves from the top of the text box down to its baseline.
        canvas.drawText(text, baseY, baseW - baseX + offset, paint);

        // 将画笔的状态恢复回去
        paint.setTextAlign(align);
    }

    /**
     * 隐藏软键盘
     *
     * @param context Context上下文对象
     * @param ime     软键盘依附的View
     */
    public static void hideVirtualKeyboard(Context context, View ime)
    {
        if(context == null || ime == null)
        {
            return;
        }

        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(im.isActive())
        {
            im.hideSoftInputFromWindow(ime.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 启动软键盘
     *
     * @param context Context上下文
     * @param editor  软键盘所指向的EditText
     */
    public static void requestVirtualKeyboard(Context context, EditText editor)
    {
        if(context == null || editor == null)
        {
            return;
        }

        // Focus is requested first so that the editor is the focused view when showSoftInput is
        // called for it.
        editor.requestFocus();

        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        im.showSoftInput(editor, 0);
    }


    public static Drawable getPressedStatesDrawable(Drawable normal, Drawable pressed)
    {
        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the pressed state must come before
        // the empty set, which matches every state.
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(new int[0], normal);
        return sld;
    }

    public static int getVerticalBaseLineY(View view, Paint paint)
    {
        final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // Centers the box between the font's top and bottom within the measured height, then
        // shifts by -top to reach the baseline. For example, height 100, top -20 and bottom 5 give
        // 75/2 = 37 with integer division, plus 20, so 57.
        return (view.getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
    }
}
