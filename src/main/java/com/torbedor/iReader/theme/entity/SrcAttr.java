package com.torbedor.iReader.theme.entity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class SrcAttr extends ThemeAttr {

    @Override
    public void applyTheme(View view, boolean forceChange) {

        if ("drawable".equals(typeName)) {
            ThemeManager mgr = ThemeManager.getInstance();
            // True only when bit 0 is set in both themeMode and the current theme mode. For example,
            // themeMode 3 with theme mode 1 gives true.
            boolean inNightMode = (themeMode & mgr.getThemeMode() & 1) != 0;
            Drawable drawable = mgr.getDrawable(resId, inNightMode);

            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }

}
