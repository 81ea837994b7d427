/*
 * Extends the support Toolbar with theming and status-bar handling. When status-bar padding is on,
 * the bar grows by the status-bar height and dispatchDraw paints a cover rectangle over that top
 * strip in paint's color, under conditions set by setForceTint and setBackgroundVisible. A
 * one-pixel divider is drawn along the bottom edge unless setDividerVisible turns it off.
 * onThemeChanged recolors the cover, tints the navigation icon, menu icons and child views through
 * applyTint, and replaces the background.
 */
package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.ITitlebarMenu;

import statusbar.StatusBarHelper;

public class ZYToolbar extends Toolbar implements OnThemeChangedListener
{
    private Drawable navigationIconDrawable;
    private Paint    paint;
    private boolean  statusBarPadding;
    private boolean  forceTint;
    private boolean             backgroundVisible = true;
    /**
     * Height of the padded strip; stays 0 until status-bar padding is turned on.
     */
    private int statusBarHeight;

    public ZYToolbar(Context context)
    {
        super(context);
        initPaint(context, null);
    }

    public ZYToolbar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public ZYToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs)
    {
        paint = new Paint();
        // Starts with the status-bar cover color; onThemeChanged and setPaintColor replace it
        // later.
        paint.setColor(StatusBarHelper.getStatusBarCoverColor());
    }

    @Override
    public void onThemeChanged(boolean night)
    {
        paint.setColor(StatusBarHelper.getStatusBarCoverColor());
        applyTint(ThemeManager.getInstance().getColor(R.color.theme_title_color));
        Drawable d = ThemeUtil.getTitleBarBackground();
        setBackgroundDrawable(d);
        invalidate();
    }

    public void applyTint(@ColorInt int color)
    {
        navigationIconDrawable = getNavigationIcon();
        if (navigationIconDrawable != null)
        {
            // mutate gives this view its own drawable state, so the filter does not spread to
            // other users of the same icon resource.
            navigationIconDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        setTitleTextColor(color);

        // 修改menu图标颜色
        if (getMenu() != null && getMenu().size() > 0)
        {
            for (int i = 0; i < getMenu().size(); i++)
            {
                MenuItem menuItem     = getMenu().getItem(i);
                Drawable iconDrawable = menuItem.getIcon();
                if (iconDrawable != null)
                {
                    iconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        // 修改titlebar子控件的文字与图标颜色
        int childCount = getChildCount();
        // Child text views take the color as text color and title-bar menu views take it as a
        // color filter; other children are left as they are.
        for (int i = 0; i < childCount; i++)
        {
            View mChildView = getChildAt(i);
            if (mChildView == null) continue;
            if (mChildView instanceof TextView)
            {
                TextView textView = (TextView) mChildView;
                textView.setTextColor(color);
            } else if (mChildView instanceof ITitlebarMenu)
            {
                ((ITitlebarMenu) mChildView).setColorFilter(color);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Drawing after the children puts the cover and the divider on top of them.
        super.dispatchDraw(canvas);
        // The cover needs all three: a visible background, padding turned on, and either legacy
        // status-bar mode or forced tint.
        if (backgroundVisible && statusBarPadding && (StatusBarHelper.isLegacyMode() || forceTint))
        {
            canvas.drawRect(0, 0, getRight(), statusBarHeight, paint);
        }
        if (dividerVisible)
        {
            // The divider fills the last pixel row, from getHeight()-1 to getHeight().
            canvas.drawRect(0, getHeight() - 1, getRight(), getHeight(), dividerPaint);
        }
    }

    /** The hairline under the bar; shown unless a screen turns it off. */
    public void setDividerVisible(boolean visible)
    {
        dividerVisible = visible;
        invalidate();
    }

    public void setStatusBarPadding(boolean statusBarPadding)
    {
        // Acts only on a change and needs layout params to be set already. Turning padding on with
        // a 24 px status bar grows a 56 px bar to 80 px and pads its top by 24.
        if (this.statusBarPadding != statusBarPadding)
        {
            this.statusBarPadding = statusBarPadding;
            ViewGroup.LayoutParams params = getLayoutParams();
            if (this.statusBarPadding)
            {
                statusBarHeight= Util.getStatusBarHeight();
            }else{
                statusBarHeight=0;
            }
            params.height += statusBarHeight;
            setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Declared after the methods, but set up together with the block below before any constructor
     * body runs.
     */
    private boolean dividerVisible = true;
    private final Paint dividerPaint = new Paint();
    {
        dividerPaint.setColor(0x1F000000);
    }

    public void setPaintColor(int color)
    {
        paint.setColor(color);
    }

    public void setForceTint(boolean forceTint)
    {
        this.forceTint = forceTint;
    }

    public void setBackgroundVisible(boolean visibility)
    {
        backgroundVisible = visibility;
        invalidate();
    }

    public void addEndView(View v)
    {
        // End views are square, one title-bar height per side, and placed at the right.
        int size = (int)APP.getResources().getDimension(R.dimen.general_titlebar_height);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.RIGHT;
        v.setLayoutParams(layoutParams);
        this.addView(v, layoutParams);
    }

    /**
     * The same params are set on the view and passed to addView.
     */
    public void addViewWithParams(View v,LayoutParams layoutParams){
        v.setLayoutParams(layoutParams);
        this.addView(v, layoutParams);
    }

    public void addCenterView(View v)
    {
        int size = (int)APP.getResources().getDimension(R.dimen.general_titlebar_height);
        // Center views are 200 dp wide, converted to pixels, and one title-bar height tall.
        LayoutParams layoutParams = new LayoutParams(Util.dipToPixel(getContext(),200), size);
        layoutParams.gravity = Gravity.CENTER;
        v.setLayoutParams(layoutParams);
        this.addView(v, layoutParams);
    }
}
