/*
 * Builds theme-dependent drawables and colors from the shared ThemeManager instance, reading it
 * afresh on every call so the current theme is used. The window, title-bar and content backgrounds
 * share one rule. When the theme's gradient flag is set, a new ShadeGradientDrawable is made from
 * three theme colors; otherwise a themed drawable is returned. getThemeAttrColor reads a color
 * attribute from a context's theme, and createCheckboxColorStateList pairs that color with the
 * theme font color for the two checkbox states.
 */
package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.loader.ThemeManager;

public class ThemeUtil
{
    /**
     * 设置VIEW的主题背景色
     */
    public static void setViewBackground(View view)
    {
        // A null view is ignored, so callers may pass a lookup result without checking it first.
        if(view != null)
        {
            view.setBackgroundDrawable(getThemeBackground());
        }
    }

    /**
     * While the gradient flag is on, each call builds a new gradient drawable, so every view gets
     * its own instance instead of sharing one drawable's state.
     */
    public static Drawable getThemeBackground()
    {
        return ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient) ? new com.torbedor.iReader.ui.view.ShadeGradientDrawable(
                ThemeManager.getInstance().getColor(R.color.theme_window_gradient_start_color),
                ThemeManager.getInstance().getColor(R.color.theme_window_gradient_center_color),
                ThemeManager.getInstance().getColor(R.color.theme_window_gradient_end_color)) : ThemeManager.getInstance().getDrawable(R.drawable.theme_window_background);
    }

    public static Drawable getTitleBarBackground()
    {
        return ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient) ? new com.torbedor.iReader.ui.view.ShadeGradientDrawable(
                ThemeManager.getInstance().getColor(R.color.theme_window_gradient_start_color),
                ThemeManager.getInstance().getColor(R.color.theme_window_gradient_center_color),
                ThemeManager.getInstance().getColor(R.color.theme_window_gradient_end_color)) : ThemeManager.getInstance().getDrawable(R.drawable.theme_window_background);
    }

    public static Drawable getStatusBarBackground()
    {
        return ThemeManager.getInstance().getDrawable(R.drawable.theme_statusbar_background);
    }

    /**
     * Differs from getThemeBackground only in the non-gradient fallback, which uses the content
     * background drawable instead of the window one.
     */
    public static Drawable getContentBackground()
    {
        return ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient) ? new com.torbedor.iReader.ui.view.ShadeGradientDrawable(
                ThemeManager.getInstance().getColor(R.color.theme_window_gradient_start_color),
                ThemeManager.getInstance().getColor(R.color.theme_window_gradient_center_color),
                ThemeManager.getInstance().getColor(R.color.theme_window_gradient_end_color)) : ThemeManager.getInstance().getDrawable(R.drawable.theme_content_background);
    }

    public static Drawable getThemeButtonBackground()
    {
        return ThemeManager.getInstance().getDrawable(R.drawable.button_click_bg_1);
    }

    public static boolean needAddStatusCover()
    {
        return ThemeManager.getInstance().getBoolean(R.bool.theme_need_add_statuscover);
    }

    @ColorInt
    public static int getThemeAttrColor(Context context, @AttrRes int attr)
    {
        final int value;
        // A null attribute set makes the lookup resolve the attribute from the context's theme
        // alone, and the one-element array means the result sits at index 0.
        TypedArray a = context.obtainStyledAttributes(null, new int[]{attr});
        try
        {
            // Falls back to 0, a fully transparent color, when the theme does not define the
            // attribute.
            value = a.getColor(0, 0);
        }
        finally
        {
            if(a != null)
            {
                // Recycling in finally returns the TypedArray even when getColor throws.
                a.recycle();
            }
        }
        return value;
    }

    public static ColorStateList createCheckboxColorStateList(Activity ctx)
    {
        // The negated state matches any unchecked view. Entries are tried in order, and each entry
        // in colors applies to the state at the same index.
        int[][] states = new int[][]{ //
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}, // checked
        };

        int[] colors = new int[]{
                getThemeAttrColor(ctx, android.support.design.R.attr.colorControlNormal),
                ThemeManager.getInstance().getColor(R.color.theme_color_font),
        };

        return new ColorStateList(states, colors);
    }
}
