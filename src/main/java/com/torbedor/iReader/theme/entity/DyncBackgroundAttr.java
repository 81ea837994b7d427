/*
 * Applies a background named indirectly. The attribute points at a string resource whose value
 * names a drawable or color, which is looked up by name through ThemeManager.
 */
package com.torbedor.iReader.theme.entity;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class DyncBackgroundAttr extends ThemeAttr {

    @Override
    public void applyTheme(View view, boolean forceChange) {

        if ("string".equals(typeName)) {
            ThemeManager mgr = ThemeManager.getInstance();
            String dyncbgString = mgr.getString(resId);
            String id;
            // Empty or null strings, and strings with neither prefix, leave the background
            // unchanged. For drawable:bg_main, substring(9) drops the nine-character prefix and
            // bg_main is resolved as a drawable.
            if (!TextUtils.isEmpty(dyncbgString)) {
                // 字符串形如 "drawable:资源名" 或 "color:资源名"
                if (dyncbgString.startsWith("drawable:")) {
                    id = dyncbgString.substring(9);
                    view.setBackgroundDrawable(mgr.getDrawable(mgr.getIdentifier(id, "drawable"), false));
                } else if (dyncbgString.startsWith("color:")) {
                    id = dyncbgString.substring(6);
                    view.setBackgroundColor(mgr.getColor(mgr.getIdentifier(id, "color")));
                }
            }
        }
    }
}
