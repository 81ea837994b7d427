/*
 * Draws a single list row entirely in code: an optional left icon, a one-line title, a subtitle
 * and a date-like detail text set to right alignment, and an optional right icon. The text lives
 * in three TextDrawables, configured once from XML attributes or from theme defaults. onMeasure
 * computes the bounds of every drawable and onDraw only paints them, so text changes must go
 * through requestLayout. When subtitle and detail do not fit side by side, they are stacked on two
 * lines. Theme changes recolour the texts through ThemeManager.
 */
package com.torbedor.iReader.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.drawable.TextDrawable;

import res.AppAttrs;

public class MultiLineView extends View implements OnThemeChangedListener {

    private TextDrawable titleDrawable;

    private TextDrawable subtitleDrawable;

    private TextDrawable detailDrawable;

    private Drawable iconLeft;

    private int iconSize;

    private Drawable iconRight;

    private int rightIconSize;

    private int rightIconMargin;

    private int spacing;
    private int lineSpacing;

    public MultiLineView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MultiLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MultiLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        // The drawable's layout is invalidated and a new measure is requested, because bounds are
        // recomputed only in onMeasure.
        titleDrawable.setText(title);
        titleDrawable.invalidateLayout();
        requestLayout();
    }

    /**
     * 设置副标题，及日期
     * @param date
     * @param subtitle
     */
    public void setSubtitles(String date, String subtitle) {
        // The date goes to detailDrawable, which onMeasure places left of or above the subtitle.
        detailDrawable.setText(date);
        subtitleDrawable.setText(subtitle);
        subtitleDrawable.invalidateLayout();
        detailDrawable.invalidateLayout();
        requestLayout();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        titleDrawable = new TextDrawable(this);
        subtitleDrawable = new TextDrawable(this);
        detailDrawable = new TextDrawable(this);
        if (attrs != null) {
            // Attribute indices are positional within multiLineViewAttrs: 0 left icon, 1 right
            // icon, 2 and 3 title colour and size, 4 and 5 subtitle colour and size, 6 title text,
            // 7 subtitle text. The detail text shares the subtitle's colour and size.
            TypedArray ta = context.obtainStyledAttributes(attrs, AppAttrs.PointStyleable.multiLineViewAttrs);
            iconRight = ta.getDrawable(1);
            iconLeft = ta.getDrawable(0);
            int titleColor = ta.getColor(2, getResources().getColor(R.color.color_common_text_primary));
            titleDrawable.setTextColor(titleColor);
            int subtitleColor = ta.getColor(4, getResources().getColor(R.color.color_common_text_secondary));
            subtitleDrawable.setTextColor(subtitleColor);
            detailDrawable.setTextColor(subtitleColor);
            int titleTextSize = (int) ta.getDimension(3, Util.spToPixel(getContext(), 16));
            titleDrawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            int subtitleTextSize = (int) ta.getDimension(5, Util.spToPixel(getContext(), 12));
            subtitleDrawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize);
            detailDrawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize);
            String title = ta.getString(6);
            titleDrawable.setText(title);
            String subtitle = ta.getString(7);
            subtitleDrawable.setText(subtitle);
            // Recycled after the last read; the TypedArray must not be touched afterwards.
            ta.recycle();
        } else {
            // Without attributes, no icons or texts are set; colours come from resources and
            // ThemeManager, and sizes are 16 sp and 12 sp.
            titleDrawable.setTextColor(getResources().getColor(R.color.color_common_text_primary));
            titleDrawable.setTextSizeSp(16);
            int subtitleColor = ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color);
            subtitleDrawable.setTextColor(subtitleColor);
            subtitleDrawable.setTextSizeSp(12);
            detailDrawable.setTextColor(subtitleColor);
            detailDrawable.setTextSizeSp(12);
        }
        subtitleDrawable.setTextAlign(Paint.Align.RIGHT);
        detailDrawable.setTextAlign(Paint.Align.RIGHT);

        // Each text is kept to one line, so the two-line mode in onMeasure stacks subtitle and
        // detail but never wraps either one.
        titleDrawable.setMaxLines(1);
        subtitleDrawable.setMaxLines(1);
        detailDrawable.setMaxLines(1);

        // Fixed sizes: left icon 17 dp, right icon 10 dp, right margin 6 dp; spacing reuses the 10
        // dp and lineSpacing reuses the 6 dp.
        iconSize = Util.dipToPixel(getContext(), 17);
        rightIconSize = Util.dipToPixel(getContext(), 10);
        rightIconMargin = Util.dipToPixel(getContext(), 6);
        spacing = rightIconSize;
        lineSpacing = rightIconMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the superclass; this override only places the drawables inside the
        // measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (iconLeft != null) {
            // The left icon is an iconSize square after the left padding, centred vertically.
            iconLeft.setBounds(getPaddingLeft(), (getMeasuredHeight() - iconSize) / 2,
                    getPaddingLeft() + iconSize,
                    (getMeasuredHeight() + iconSize) / 2);
        }

        if (iconRight != null) {
            // The right icon ends at the right padding and is rightIconMargin wide and
            // rightIconSize tall, centred vertically.
            iconRight.setBounds(getMeasuredWidth() - getPaddingRight() - rightIconMargin,
                    (getMeasuredHeight() - rightIconSize) / 2, getMeasuredWidth() - getPaddingRight(),
                    (getMeasuredHeight() + rightIconSize) / 2);
        }
        // Room for the left icon is reserved even when no left icon is set.
        int left = getPaddingLeft() + iconSize + spacing;
        int titleHeight = titleDrawable.getTextHeight();
        int top = (getMeasuredHeight() - titleHeight) / 2;
        titleDrawable.setBounds(left, top, getMeasuredWidth(), getMeasuredHeight());
        // The subtitle area runs from after the title plus spacing up to the right icon margin
        // minus one more spacing.
        left = left + titleDrawable.getWidth() + spacing;
        int subLeft = left;
        int subRight = getMeasuredWidth() - getPaddingRight() - rightIconMargin - spacing;
        float favTxtWidth = subtitleDrawable.getTextWidth() + detailDrawable.getTextWidth() + lineSpacing;
        int subHeight = subtitleDrawable.getTextHeight();
        // Stacks the texts when their combined width plus lineSpacing exceeds that area. Example:
        // a 200 px area with a 120 px subtitle, a 90 px detail and lineSpacing 18 gives 228, so
        // the detail takes the top line and the subtitle the one below, the pair centred
        // vertically.
        if (favTxtWidth > (subRight - subLeft)) {//两行显示
            top = (getMeasuredHeight() - subHeight * 2) / 2;
            detailDrawable.setBounds(left, top, subRight, getMeasuredHeight());
            subtitleDrawable.setBounds(subLeft, top + subHeight, subRight, getMeasuredHeight());
        } else {//一行显示
            top = (getMeasuredHeight() - subHeight) / 2;
            subtitleDrawable.setBounds(subLeft, top, subRight, getMeasuredHeight());
            // On one line, the detail's right edge sits lineSpacing before the subtitle, measured
            // back from subRight by the subtitle drawable's width.
            int right = subRight - subtitleDrawable.getWidth() - lineSpacing;
            detailDrawable.setBounds(left, top, right, getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Icons first, then the three texts, each at the bounds set in onMeasure.
        super.onDraw(canvas);
        if (iconLeft != null) {
            iconLeft.draw(canvas);
        }
        if (iconRight != null) {
            iconRight.draw(canvas);
        }
        titleDrawable.draw(canvas);
        subtitleDrawable.draw(canvas);
        detailDrawable.draw(canvas);
    }

    @Override
    public void onThemeChanged(boolean isDayModel) {
        // Colours are taken from ThemeManager for the current theme; isDayModel is not read.
        titleDrawable.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_color));
        subtitleDrawable.setTextColor(ThemeManager.getInstance()
                .getColor(R.color.theme_mefragment_item_text_desc_color));
        detailDrawable.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color));
    }
}
