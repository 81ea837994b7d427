/*
 * Draws one bottom-navigation tab: an icon centered above a text label, an optional accent dot,
 * and a per-tab accent shape that animates in when the tab is selected. setSelected starts
 * SelectAnimation, which copies the animation time into progress and invalidates. onDraw then
 * cross-fades from the normal icon to the selected icon by progress, and drawTabIcon grows,
 * rotates or reveals the accent chosen by tabIndex. Colors and drawables come from ThemeManager,
 * are set in init and setIconResources, and are reloaded by onThemeChanged. setIconResources must
 * run before the first draw that has text, because onDraw uses both icon slots.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class BottomTabItemView extends View implements OnThemeChangedListener {
    
    private Paint textPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint iconPaint;
    
    private Drawable[] iconDrawables = new Drawable[2];
    
    private String text;
    private Rect textBounds = new Rect();
    private Rect iconBounds = new Rect();
    private int spacing;
    private int iconSize;
    private boolean selected;
    private boolean showDot;
    
    /**
     * Label and tint colors, indexed like iconDrawables: 0 for unselected, 1 for selected.
     */
    private int[] colors = new int[2];
    
    
    private SelectAnimation selectAnimation;
    private Rect spareRect1 = new Rect();
    private Rect spareRect2 = new Rect();
    /**
     * Selection animation progress from 0 to 1, written by SelectAnimation and reset to 0 on
     * deselect; every fade and accent size in onDraw and drawTabIcon is derived from it.
     */
    private float progress = 0;
    private int tabIndex;
    private Drawable tabIcon;
    /**整体的offset*/
    private int offsetUnit;
    /**icon偏移量*/
    private int iconCenterOffset;
    
    /**
     * The pixel sizes below are set once in init and shape the accent drawn by drawTabIcon: bar
     * width and height, the square's side, and insets measured from iconBounds.
     */
    private int barWidth;
    /**icon中stroke的最大高度*/
    private int barMaxHeight;
    
    private int iconBoxSize;
    
    private int barStartInset;
    private int barGap;
    private int iconInset;
    private int leftInset;
    private int bottomInset;
    
    /**
     * Resource ids are kept so onThemeChanged can reload both icons from the new theme.
     */
    private int normalIconRes;
    private int selectedIconRes;

    public BottomTabItemView(Context context, int tabIndex) {
        super(context);
        this.tabIndex = tabIndex;
        init();
    }
    
    /**
     * Every dp size is converted to pixels once here; the text and icon sizes go through
     * dipToPixel2, and the accent geometry goes through dipToPixel.
     */
    private void init() {
        setClickable(true);
        spacing = Util.dipToPixel(getContext(), 3);
        offsetUnit = Util.dipToPixel(getContext(), 6);
        iconCenterOffset = Util.dipToPixel(getContext(), 7);
        barWidth = Util.dipToPixel(getContext(), 8);
        barMaxHeight = Util.dipToPixel(getContext(), 11);
        iconBoxSize = Util.dipToPixel(getContext(), 14);
        barStartInset = Util.dipToPixel(getContext(), 2.7f);
        barGap = Util.dipToPixel(getContext(), 3.7f);
        iconInset = Util.dipToPixel(getContext(), 4.3f);
        leftInset = Util.dipToPixel(getContext(), 4.7f);
        bottomInset = Util.dipToPixel(getContext(), 5.7f);
        colors[0] = ThemeManager.getInstance().getColor(R.color.bottom_tab_color);
        // The selected color depends on the is_wood theme flag; onThemeChanged repeats the same
        // choice, so keep the two in step.
        colors[1] = ThemeManager.getInstance().getColor(
                ThemeManager.getInstance().getBoolean(R.bool.is_wood) ? R.color.theme_color_tab_select : R.color.theme_color_font);
        textPaint.setTextSize(Util.dipToPixel2(getContext(), 11));
        textPaint.setAntiAlias(true);
        dotPaint.setColor(getResources().getColor(R.color.color_common_text_accent));
        dotPaint.setAntiAlias(true);
        iconSize = Util.dipToPixel2(getContext(), 24);
        
        iconPaint = new Paint();
        iconPaint.setColor(colors[0]);
        
        loadTabIcon();

    }
    
    /**
     * Picks this tab's accent drawable from the current theme; an index outside 0 to 3 leaves
     * tabIcon as it was, and drawTabIcon draws nothing for such an index.
     */
    private void loadTabIcon() {
        switch (tabIndex) {
            case 0:
                tabIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_bookshelf_icon);
                break;
            case 1:
                tabIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_online_icon);
                break;
                
            case 2:
                tabIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_discover_icon);
                break;
                
            case 3:
                tabIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_mine_icon);
                break;
            default:
        }
    }

    @Override
    public void setSelected(boolean value) {
        // Selecting restarts SelectAnimation from the beginning, since clearAnimation stops any
        // run in progress; deselecting cancels it and zeroes progress so the normal icon shows at
        // once.
        if (value) {
            if (selectAnimation == null) {
                selectAnimation = new SelectAnimation();
            }
            clearAnimation();
            if (tabIndex == 0) {
                selectAnimation.setDuration(700l);
            } else {
                selectAnimation.setDuration(500l);
            }
            startAnimation(selectAnimation);
        } else {
            clearAnimation();
            progress = 0;
        }
        selected = value;
        invalidate();
    }
    
    @Override
    public boolean isSelected() {
        return selected;
    }
    
    public void setIconResources(int normalRes, int selRes) {
        normalIconRes = normalRes;
        selectedIconRes = selRes;
        this.iconDrawables[0] = ThemeManager.getInstance().getDrawable(normalRes);
        this.iconDrawables[1] = ThemeManager.getInstance().getDrawable(selRes);
        // Outside the wood theme both icons are tinted with SRC_ATOP, which keeps only their shape
        // and fills it with the theme color; wood icons keep their own colors.
        if (!ThemeManager.getInstance().getBoolean(R.bool.is_wood)) {
            iconDrawables[0].setColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP);
            iconDrawables[1].setColorFilter(colors[1], PorterDuff.Mode.SRC_ATOP);
        }
        invalidate();
    }
    
    public void setText(String text) {
        this.text = text;
        invalidate();
    }
    
    public void setShowDot(boolean show) {
        showDot = show;
        invalidate();
    }
    
    public boolean isShowDot() {
        return showDot;
    }
    
    @Override
    public void setPressed(boolean pressed) {
        if (isPressed() != pressed) {
            super.setPressed(pressed);
            invalidate();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iconDrawables.length == 0 || text == null) {
            return;
        }
        
        int color = colors[selected ? 1 : 0];
        Drawable iconDrawable = iconDrawables[selected ? 1 : 0];
        
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        
        iconBounds.left = (getWidth() - iconSize) / 2;
        // Icon and label are centered together as one block; for example height 150, icon 72, text
        // height 30 and spacing 9 give top (150 - 72 - 30 - 9) / 2 = 19 by integer division.
        iconBounds.top = (getHeight() - iconSize - textBounds.height() - spacing) / 2 ;
        iconBounds.right = (getWidth() - iconSize) / 2 + iconSize; 
        iconBounds.bottom = iconBounds.top + iconSize;
        
        // The normal icon stays fully opaque underneath until progress reaches 1, so the selected
        // icon fades in over it.
        if (progress < 1) {
            iconDrawables[0].setBounds(iconBounds);
            Drawable iconDrawableTemp = iconDrawables[0];
            iconDrawableTemp.setAlpha(255);
            iconDrawableTemp.draw(canvas);
        }
        
        // Alpha ramps linearly over the first 60 percent of the animation: progress 0.3 gives 0.3
        // * 255 / 0.6 = 127, and any progress above 0.6 gives 255.
        int alpha = (progress > 0.6f) ? 255 : ((int)(progress * 255 / 0.6f));
        if (alpha > 255) {
            alpha = 255;
        }
        iconDrawable.setAlpha(alpha);
        if (progress > 0) {
            iconDrawable.setBounds(iconBounds);
            iconDrawable.draw(canvas);
        }
        
        drawTabIcon(canvas);
        
        textBounds.left = (getWidth() - textBounds.width()) / 2;
        // The label's baseline sits spacing below the icon; ascent is negative, so subtracting it
        // lowers the baseline by the text's ascent. From here on textBounds holds only the draw
        // position.
        textBounds.top = (int)(iconBounds.bottom + spacing - textPaint.ascent());
        textPaint.setColor(color);
        canvas.drawText(text, textBounds.left, textBounds.top, textPaint);
        
        if (showDot) {
            canvas.drawCircle(iconBounds.right, iconBounds.top, spacing, dotPaint);
        }
    }

    /**
     * Maps progress to a per-tab ratio; a ratio at or below 0 means that part is not drawn yet.
     */
    private void drawTabIcon(Canvas canvas) {
        float rightTabProcess = 1;
        float leftTabProcess = 1;
        switch (tabIndex) {
            case 0:
                // Two bars grow in width, the first over progress 0.28 to 0.72 and the second over
                // 0.56 to 1, each clamped at 1. For example, progress 0.5 gives (0.5 - 0.28) /
                // 0.44 = 0.5, so the first bar is half width while the second is still hidden.
                rightTabProcess = (progress - 0.28f) / 0.44f;
                leftTabProcess = (progress - 0.56f) / 0.44f;
                
                if (rightTabProcess > 1) {
                    rightTabProcess = 1;
                }
                
                
                if (leftTabProcess > 1) {
                    leftTabProcess = 1;
                }
                
                Rect spareRect =new Rect();
                spareRect.left = iconBounds.left + spacing;
                spareRect.top = iconBounds.top + offsetUnit;
                spareRect.right = (int)(spareRect.left + barWidth * rightTabProcess);
                spareRect.bottom = spareRect.top + spacing; 
                if (rightTabProcess > 0) {
                    tabIcon.setBounds(spareRect);
                    tabIcon.draw(canvas);
                }
                spareRect.right = (int)(spareRect.left + barWidth * leftTabProcess);
                spareRect.top+= barGap;
                spareRect.bottom = spareRect.top + spacing; 
                if (leftTabProcess > 0) {
                    tabIcon.setBounds(spareRect);
                    tabIcon.draw(canvas);
                }
                break;
            case 1:
                // A fixed-width bar grows downward to barMaxHeight over progress 0.4 to 1;
                // progress 0.7 gives 0.5 and half the height. Unlike tab 0, this ratio is not
                // clamped.
                rightTabProcess = (progress - 0.4f) / 0.6f;
                spareRect = new Rect();
                spareRect.left = iconBounds.left + iconInset;
                spareRect.right = spareRect.left + barWidth;
                spareRect.top = iconBounds.top + barStartInset;
                spareRect.bottom = (int)(spareRect.top + barMaxHeight * rightTabProcess); 
                if (rightTabProcess > 0) {
                    tabIcon.setBounds(spareRect);
                    tabIcon.draw(canvas);
                }
                break;
            case 2:
                // The square turns from -180 degrees back to 0 over progress 0.4 to 1, pivoting on
                // the view's horizontal center and a point iconCenterOffset below the square's
                // top.
                rightTabProcess = (progress - 0.4f) / 0.6f;
                spareRect = new Rect();
                spareRect.left = iconBounds.left + leftInset;
                spareRect.top = iconBounds.top + iconInset;
                spareRect.right = spareRect.left + iconBoxSize;
                spareRect.bottom = spareRect.top + iconBoxSize;
                if (rightTabProcess > 0) {
                    // save and restore keep the rotation from affecting the label and dot drawn
                    // afterwards.
                    canvas.save();
                    canvas.rotate((1 - rightTabProcess) * -180, getWidth() / 2, spareRect.top + iconCenterOffset);
                    tabIcon.setBounds(spareRect);
                    tabIcon.draw(canvas);
                    canvas.restore();
                }
                break;
            case 3:
                rightTabProcess = (progress - 0.4f) / 0.6f;
                spareRect = new Rect();
                spareRect.left = iconBounds.left + leftInset;
                // The bottom edge stays fixed while the top starts iconBoxSize lower and rises, so
                // the square is revealed upward; at ratio 0.5 the top is still half of iconBoxSize
                // below its final place.
                spareRect.top = (int)(iconBounds.top + iconInset + (1 - rightTabProcess) * iconBoxSize);
                spareRect.right = spareRect.left + iconBoxSize;
                spareRect.bottom = iconBounds.bottom - bottomInset;
                if (rightTabProcess > 0) {
                    tabIcon.setBounds(spareRect);
                    tabIcon.draw(canvas);
                }
                break;
            default:
        }
    }

    @Override
    public void onThemeChanged(boolean hasAnim) {
        // Reloads drawables and colors the same way init and setIconResources do; the new icon
        // drawables get their alpha from the next onDraw.
        boolean isWood = ThemeManager.getInstance().getBoolean(R.bool.is_wood);
        iconDrawables[0] = ThemeManager.getInstance().getDrawable(normalIconRes);
        iconDrawables[1] = ThemeManager.getInstance().getDrawable(selectedIconRes);
        loadTabIcon();
        colors[0] = ThemeManager.getInstance().getColor(R.color.bottom_tab_color);
        colors[1] = ThemeManager.getInstance().getColor(
                isWood ? R.color.theme_color_tab_select : R.color.theme_color_font);
        if (!isWood) {
            iconDrawables[0].setColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP);
            iconDrawables[1].setColorFilter(colors[1], PorterDuff.Mode.SRC_ATOP);
        }
        invalidate();
    }

    /**
     * Serves only as a frame clock: it transforms nothing, just copies interpolatedTime into
     * progress and invalidates so onDraw repaints each frame.
     */
    private class SelectAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth,
                int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(500);
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation t) {
            progress = interpolatedTime;
            invalidate();
        }
        
    }
    
}
