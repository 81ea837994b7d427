/*
 * Replaces a view's bottom padding with a dimen resource in pixels and keeps the other three
 * sides. It is marked deferred, so ViewThemeEntry applies it in its deferred pass.
 */
package com.torbedor.iReader.theme.entity;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class PaddingBottomAttr extends ThemeAttr{
    @Override
    public boolean isDeferred() {
        return true;
    }
    @Override
    public void applyTheme(View view, boolean forceChange) {

        if ("dimen".equals(typeName)) {
            int dimen = ThemeManager.getInstance().getDimensionPixelSize(resId);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), dimen);
        }
    }
}
