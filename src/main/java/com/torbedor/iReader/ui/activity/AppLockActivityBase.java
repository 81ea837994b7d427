/*
 * Base for the app-lock screens. Its empty setCurrAcvitity override does nothing, and the
 * translucent bar and themed toolbar are turned off. Each onResume resets the toolbar to
 * transparent with a gray title.
 */
package com.torbedor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;

@SuppressLint("Registered")
public class AppLockActivityBase extends ActivityBase
{
    @Override
    protected void setCurrAcvitity()
    {

    }

    @Override
    protected boolean isSupportTranslucentBar()
    {
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mToolbar.setTitleTextColor(0xff999999);
    }

    @Override
    protected boolean isThemeToolbar()
    {
        return false;
    }

    @Override
    public void assembleToolbar()
    {
        mToolbar.setNavigationIcon(R.drawable.titlebar_navi_icon_white);
        // Alpha 120 out of 255 dims the white navigation icon.
        mToolbar.getNavigationIcon().setAlpha(120);
    }
}
