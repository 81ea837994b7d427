/*
 * Gives the colorControlActivated attribute the same effect as TextColorAttr. A color resource
 * becomes the TextView's ColorStateList text color, and other views or resource types are left
 * alone.
 */
package com.torbedor.iReader.theme.entity;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class TextViewColorAttr extends ThemeAttr {

    @Override
    public void applyTheme(View view, boolean forceChange) {

        if (view instanceof TextView) {
            // TODO: linkTextColor可改变
            TextView tv = (TextView) view;
            if ("color".equals(typeName)) {
                tv.setTextColor(ThemeManager.getInstance().getColorStateList(resId));
            }
        }
    }

}
