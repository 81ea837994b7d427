package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * The "now playing" entry of audio books: a few vertical bars that rise and fall while something
 * plays. AudioPlayEntryUtils shows, hides and animates the registered views.
 */
public class PlayTrendsView extends View {
    /** Told when the entry is tapped (reset) and when it is shown. */
    public interface OnTrendsEventListener {
        void onReset();

        void onShown();
    }

    private static final int BAR_COUNT = 3;

    boolean animating;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineLength;
    private int itemPad;
    private int itemWidth;
    private boolean applyTheme = true;
    private int animColor = Color.GRAY;
    private float phase;
    private OnTrendsEventListener eventListener;

    public PlayTrendsView(Context context) {
        this(context, null);
    }

    public PlayTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineLength = (int) (14 * density);
        itemPad = (int) (2 * density);
        itemWidth = (int) (2 * density);
        updateThemeColor();
    }

    /** Bar height, gap between bars and bar width, in pixels. */
    public void setViewCustom(int lineLength, int itemPad, int itemWidth) {
        this.lineLength = lineLength;
        this.itemPad = itemPad;
        this.itemWidth = itemWidth;
        requestLayout();
    }

    public void setViewBig() {
        float density = getResources().getDisplayMetrics().density;
        setViewCustom((int) (18 * density), (int) (3 * density), (int) (3 * density));
    }

    public void setDefaultPadding() {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    /** With the theme applied the bars take the theme colour, otherwise the colour set here. */
    public void setApplyTheme(boolean applyTheme) {
        this.applyTheme = applyTheme;
        updateThemeColor();
    }

    public void setAnimColor(int color) {
        animColor = color;
        updateThemeColor();
    }

    public void setColorFilter(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void updateThemeColor() {
        paint.setColor(applyTheme ? ThemeManager.getInstance().getColor(R.color.theme_color_font) : animColor);
        invalidate();
    }

    public void setEventListener(OnTrendsEventListener listener) {
        eventListener = listener;
    }

    public OnTrendsEventListener getEventListener() {
        return eventListener;
    }

    public void setVisible() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        if (eventListener != null) {
            eventListener.onShown();
        }
    }

    public boolean getIsAniming() {
        return animating;
    }

    public void startAnim() {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                phase = interpolatedTime;
                invalidate();
            }
        };
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new PlayTrendsAnimationListener(this));
        startAnimation(animation);
    }

    public void endAnim() {
        clearAnimation();
        animating = false;
        phase = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = BAR_COUNT * itemWidth + (BAR_COUNT - 1) * itemPad + getPaddingLeft() + getPaddingRight();
        int height = lineLength + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int bottom = getHeight() - getPaddingBottom();
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()
                - BAR_COUNT * itemWidth - (BAR_COUNT - 1) * itemPad) / 2;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar runs a triangle wave shifted by a third of the period.
            float p = (phase + i / (float) BAR_COUNT) % 1f;
            float level = animating ? 0.3f + 0.7f * (p < 0.5f ? p * 2 : (1 - p) * 2) : 0.3f + 0.35f * i;
            float top = bottom - lineLength * Math.min(1f, level);
            canvas.drawRect(left, top, left + itemWidth, bottom, paint);
            left += itemWidth + itemPad;
        }
    }
}
