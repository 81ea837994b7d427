/*
 * Sets a view's height in pixels from a dimen resource; other resource types are ignored.
 */
package com.torbedor.iReader.theme.entity;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class LayoutHeightAttr extends ThemeAttr {
    /**
     * Deferred, so ViewThemeEntry applies it in applyDeferred rather than applyNonDeferred.
     */
    @Override
    public boolean isDeferred() {
        return true;
    }
    @Override
    public void applyTheme(View view, boolean forceChange) {

        if ("dimen".equals(typeName)) {
            // Views without layout params are skipped, since there is no height field to write.
            if (view.getLayoutParams() == null)
                return;
            view.getLayoutParams().height = ThemeManager.getInstance().getDimensionPixelSize(resId);
            // Setting the same params object back makes the view request a layout with the new
            // height.
            view.setLayoutParams(view.getLayoutParams());
        }
    }
}
