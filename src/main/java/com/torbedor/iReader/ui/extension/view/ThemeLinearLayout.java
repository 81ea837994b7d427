/*
 * A linear layout whose background comes from a resource id, given in XML or through
 * setBackgroundID. When the reader skin isn't the default, APP.mITheme's drawable for that id
 * replaces the plain resource.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import res.AppAttrs;

public class ThemeLinearLayout extends LinearLayout
{
    private int backgroundResId;// 背景图片ID

    public ThemeLinearLayout(Context context)
    {
        this(context, null);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        // With no attributes, as from the one-argument constructor, nothing is applied until
        // setBackgroundID is called.
        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.PointStyleable.themeBackgroundAttrs, defStyle, 0);
            backgroundResId = typedArray.getResourceId(0, 0);
            // An id of 0 means the attribute is absent, and the background set by LinearLayout is
            // left alone.
            if (backgroundResId != 0)
                setTheme();
            typedArray.recycle();
        }
    }

    public void setTheme()
    {
        try
        {
            // There are three outcomes. A non-default skin with a themed drawable uses that
            // drawable. A themed lookup that returns null uses the plain resource. A missing theme
            // object or the default skin also uses the plain resource.
            if (APP.mITheme != null && !APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin))
            {
                Drawable backgroundDrawable = APP.mITheme.theme(backgroundResId);
                if (backgroundDrawable == null)
                {
                    setBackgroundResource(backgroundResId);
                } else
                {
                    setBackgroundDrawable(backgroundDrawable);
                }
            } else
            {
                setBackgroundResource(backgroundResId);
            }

        } catch (Exception e)
        {
            // Any exception, for example from an invalid id, is logged with the id and otherwise
            // ignored, leaving the background as it was.
            LOG.E("LOG", "themelinearLayout theme error:" + backgroundResId);
        }
    }

    public void setBackgroundID(int resid)
    {
        backgroundResId = resid;
        setTheme();
    }
}
