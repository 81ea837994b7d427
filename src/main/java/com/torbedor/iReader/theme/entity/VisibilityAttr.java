/*
 * Sets a view's visibility from an integer resource, accepting only View.VISIBLE, INVISIBLE or
 * GONE.
 */
package com.torbedor.iReader.theme.entity;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class VisibilityAttr extends ThemeAttr {

    @Override
    public void applyTheme(View view, boolean forceChange) {
        if ("integer".equals(typeName)) {
            int visibilityThemeItem = ThemeManager.getInstance().getInteger(resId);
            // Any other value, such as 5, leaves visibility unchanged.
            if (visibilityThemeItem == View.VISIBLE || visibilityThemeItem == View.INVISIBLE
                        || visibilityThemeItem == View.GONE) {
                view.setVisibility(visibilityThemeItem);
            }
        }
    }
}
