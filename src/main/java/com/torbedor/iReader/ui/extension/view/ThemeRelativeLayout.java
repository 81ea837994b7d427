/*
 * A relative layout that uses the same themed-background scheme as ThemeLinearLayout. Unlike it,
 * it applies the scheme during every construction, even without XML attributes.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import res.AppAttrs;

public class ThemeRelativeLayout extends RelativeLayout
{

    private int backgroundResId;

    public ThemeRelativeLayout(Context context)
    {
        this(context, null);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        // With null attrs this still yields a TypedArray, and the id reads as 0 when nothing
        // supplies it, so setTheme runs anyway.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.PointStyleable.themeBackgroundAttrs, defStyle, 0);
        backgroundResId = typedArray.getResourceId(0, 0);
        setTheme();
        typedArray.recycle();
    }

    public void setBackgroundResourceId(int resid)
    {
        backgroundResId = resid;
        setTheme();
    }

    public void setTheme()
    {
        try
        {
            // The default skin, or an id of 0, takes the plain path. Because of this, an id of 0
            // always leaves the layout with no background. Any exception here, including one from
            // a null APP.mITheme, lands in the catch below.
            if (APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) || backgroundResId == 0)
            {
                // Clearing first means id 0 removes any drawable that an earlier themed call left
                // in place.
                setBackgroundDrawable(null);
                setBackgroundResource(backgroundResId);
            } else
            {
                Drawable backgroundDrawable = APP.mITheme.theme(backgroundResId);
                if (backgroundDrawable == null)
                {
                    setBackgroundResource(backgroundResId);
                } else
                {
                    setBackgroundDrawable(backgroundDrawable);
                }
            }
        } catch (Exception e)
        {
            // Only logged; the layout keeps whatever background it had before the failing step.
            LOG.E("LOG", "theme RelativeLayout error:" + backgroundResId);
        }

    }
}
