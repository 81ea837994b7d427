/*
 * Holds the three drawables and four thumb margins a SwitchButton uses, and turns drawable
 * intrinsic sizes into pixel sizes. When a drawable has no intrinsic size, the getters fall back
 * to dp defaults scaled by a density. Instances come only from getDefault, which stores the given
 * context's density in a static field and sets every margin to DEFAULT_MARGIN_DP. The "WithFix"
 * getters return a fallback from app resources when a drawable is unset, without storing it.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;

import java.lang.reflect.Field;

public class SwitchButtonConfiguration implements Cloneable
{
    /**
     * This field is static, so each getDefault call overwrites it for every instance. Until the
     * first call it is 0, which makes every dp fallback 0.
     */
    private static float density = 0f;

    private Drawable onDrawable = null;
    private Drawable offDrawable = null;
    private Drawable thumbDrawable = null;
    /**
     * Thumb drawable margin
     */
    private int thumbMarginTop = 0;
    private int thumbMarginBottom = 0;
    private int thumbMarginLeft = 0;
    private int thumbMarginRight = 0;

    /**
     * These dp values are multiplied by density only when a drawable reports no positive intrinsic
     * size.
     */
    private static final int DEFAULT_THUMB_SIZE_DP = 20;

    private static final int DEFAULT_BUTTON_HEIGHT_DP = 20;
    private static final int DEFAULT_BUTTON_WIDTH_DP = 42;

    private static final int DEFAULT_MARGIN_DP = 2;

    private SwitchButtonConfiguration()
    {

    }

    public static SwitchButtonConfiguration getDefault(Context context)
    {
        density = context.getResources().getDisplayMetrics().density;
        SwitchButtonConfiguration conf = new SwitchButtonConfiguration();
        // The margin is passed as is, without density scaling, so it is 2 pixels on each side.
        conf.setThumbMargin(DEFAULT_MARGIN_DP);
        return conf;
    }

    /**
     * 定制开关切换打开和关闭的背景
     * 
     * @param offBackground
     *            Drawable
     * @param onBackground
     *            Drawable 如果为null，则开和关都使用offBackground的Drawable
     */
    public void setBackDrawable(Drawable offBackground, Drawable onBackground)
    {
        // Throws only when both arguments are null. A null off background with a non-null on
        // background leaves both fields unchanged.
        if (onBackground == null && offBackground == null)
        {
            throw new IllegalArgumentException("back drawable can not be null");
        }
        if (offBackground != null)
        {
            offDrawable = offBackground;
            if (onBackground != null)
            {
                onDrawable = onBackground;
            } else
            {
                onDrawable = offDrawable;
            }
        }
    }

    /**
     * 关闭时的背景Drawable
     */
    void setOffDrawable(Drawable offBackground)
    {
        if (offBackground == null)
        {
            throw new IllegalArgumentException("off drawable can not be null");

        }
        offDrawable = offBackground;
    }

    /**
     * 打开时的背景Drawable
     */
    void setOnDrawable(Drawable onBackground)
    {
        if (onBackground == null)
        {
            throw new IllegalArgumentException("on drawable can not be null");

        }
        onDrawable = onBackground;
    }

    public Drawable getOnDrawable()
    {
        return onDrawable;
    }

    public Drawable getOffDrawable()
    {
        return offDrawable;
    }

    /**
     * 设置小圆块的图片，传入的drawable只做非空检查，实际使用主题中的md_thumb
     * 
     * @param drawable
     *            Drawable
     */
    public void setThumbDrawable(Drawable drawable)
    {
        if (drawable == null)
        {
            throw new IllegalArgumentException("thumb drawable can not be null");
        }
        this.thumbDrawable = ThemeManager.getInstance().getDrawable(R.drawable.md_thumb);
    }

    public Drawable getThumbDrawable()
    {
        return thumbDrawable;
    }

    /**
     * Thumb drawable's margin of the back drawable
     * 
     * @param thumbMarginTop
     *            int
     * @param thumbMarginBottom
     *            int
     * @param thumbMarginLeft
     *            int
     * @param thumbMarginRight
     *            int
     */
    public void setThumbMargin(int thumbMarginTop, int thumbMarginBottom, int thumbMarginLeft, int thumbMarginRight)
    {
        // Margins are raw pixels. SwitchButton adds them to its measured size and uses the left
        // and right margins to inset offRect.
        this.thumbMarginTop = thumbMarginTop;
        this.thumbMarginBottom = thumbMarginBottom;
        this.thumbMarginLeft = thumbMarginLeft;
        this.thumbMarginRight = thumbMarginRight;
    }

    /**
     * Thumb drawable's margin of the back drawable
     * 
     * @param thumbMarginTop
     *            int
     * @param thumbMarginBottom
     *            int
     * @param thumbMarginHorizontal
     *            int
     */
    public void setThumbMargin(int thumbMarginTop, int thumbMarginBottom, int thumbMarginHorizontal)
    {
        setThumbMargin(thumbMarginTop, thumbMarginBottom, thumbMarginHorizontal, thumbMarginHorizontal);
    }

    /**
     * Thumb drawable's margin of the back drawable
     * 
     * @param thumbMarginVertical
     *            int
     * @param thumbMarginHorizontal
     *            int
     */
    public void setThumbMargin(int thumbMarginVertical, int thumbMarginHorizontal)
    {
        setThumbMargin(thumbMarginVertical, thumbMarginVertical, thumbMarginHorizontal, thumbMarginHorizontal);
    }

    /**
     * Thumb drawable's margin of the back drawable
     * 
     * @param margin
     *            int
     */
    public void setThumbMargin(int margin)
    {
        setThumbMargin(margin, margin, margin, margin);
    }

    public int getThumbMarginTop()
    {
        return thumbMarginTop;
    }

    public int getThumbMarginBottom()
    {
        return thumbMarginBottom;
    }

    public int getThumbMarginLeft()
    {
        return thumbMarginLeft;
    }

    public int getThumbMarginRight()
    {
        return thumbMarginRight;
    }

    public Drawable getOffDrawableWithFix()
    {
        // The fallback is loaded from app resources rather than ThemeManager, and is not stored.
        return offDrawable != null ? offDrawable : APP.getResources().getDrawable(R.drawable.switch_off_bg);
    }

    public Drawable getOnDrawableWithFix()
    {
        return onDrawable != null ? onDrawable : APP.getResources().getDrawable(R.drawable.switch_on_bg);
    }

    public Drawable getThumbDrawableWithFix()
    {
        if (thumbDrawable != null)
        {
            return thumbDrawable;
        } else
        {
            StateListDrawable thumbDrawabel = new StateListDrawable();
            Drawable hadTouchDraw = APP.getResources().getDrawable(R.drawable.switch_off_thumb);
            Drawable touchDraw = APP.getResources().getDrawable(R.drawable.switch_on_thumb);

            int[] states = null;
            try
            {
                // The pressed-and-enabled state set is read by reflection. If that fails, the
                // pressed entry is left out and the drawable always shows switch_off_thumb.
                Field field = View.class.getDeclaredField("PRESSED_ENABLED_STATE_SET");
                field.setAccessible(true);
                states = (int[]) field.get(null);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            if (states != null)
            {
                thumbDrawabel.addState(states, touchDraw);
            }
            // Added last because an empty state set matches any state and StateListDrawable uses
            // the first match.
            thumbDrawabel.addState(new int[] {}, hadTouchDraw);
            return thumbDrawabel;
        }
    }

    public int getButtonWidth()
    {
        // Returns 0 when no on drawable is set. A drawable with no intrinsic width, such as a
        // plain colour reporting -1, gives 42dp, which is 84 at density 2.
        int width = 0;
        if (onDrawable != null)
        {
            width = onDrawable.getIntrinsicWidth();
            if (width <= 0)
            {
                width = (int) ((density * DEFAULT_BUTTON_WIDTH_DP));
            }
        }
        return width;
    }

    public int getButtonHeight()
    {
        // The button height comes from the thumb drawable, not from either background.
        int height = 0;
        if (thumbDrawable != null)
        {
            height = thumbDrawable.getIntrinsicHeight();
            if (height <= 0)
            {
                height = (int) ((density * DEFAULT_BUTTON_HEIGHT_DP));
            }
        }
        return height;
    }

    public int getThumbWidth()
    {
        // When the thumb reports no intrinsic size, its width and height both fall back to 20dp.
        int width = 0;
        if (thumbDrawable != null)
        {
            width = thumbDrawable.getIntrinsicWidth();
            if (width <= 0)
            {
                width = (int) ((density * DEFAULT_THUMB_SIZE_DP));
            }
        }
        return width;
    }

    public int getThumbHeight()
    {
        int height = 0;
        if (thumbDrawable != null)
        {
            height = thumbDrawable.getIntrinsicHeight();
            if (height <= 0)
            {
                height = (int) ((density * DEFAULT_THUMB_SIZE_DP));
            }
        }
        return height;
    }

}
