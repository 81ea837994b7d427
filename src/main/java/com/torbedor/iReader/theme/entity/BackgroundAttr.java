/*
 * Applies a background attribute. A color resource becomes a ColorDrawable background, and a
 * drawable resource is fetched from ThemeManager with false as second argument. Any other resource
 * type leaves the view unchanged.
 */
package com.torbedor.iReader.theme.entity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * "background"属性，包含颜色和图片
 */
public class BackgroundAttr extends ThemeAttr {

    @Override
    public void applyTheme(View view, boolean forceChange) {

        ThemeManager mgr = ThemeManager.getInstance();
        // 针对不同节点类型做的对应的属性更改
        if ("color".equals(typeName)) {
            view.setBackgroundDrawable(new ColorDrawable(mgr.getColor(resId)));
        } else if ("drawable".equals(typeName)) {
            view.setBackgroundDrawable(mgr.getDrawable(resId, false));
        }
    }
}
