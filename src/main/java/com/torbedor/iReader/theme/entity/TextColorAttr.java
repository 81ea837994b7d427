/*
 * Sets a TextView's text color from a color resource as a ColorStateList, so state-specific colors
 * carry over; other views or resource types are ignored.
 */
package com.torbedor.iReader.theme.entity;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class TextColorAttr extends ThemeAttr{

    @Override
    public void applyTheme(View view, boolean forceChange) {
        if (view instanceof TextView) {
            //TODO: linkTextColor可改变
            TextView tv = (TextView)view;
            if("color".equals(typeName) ){
                tv.setTextColor(ThemeManager.getInstance().getColorStateList(resId));
            }
        }
    }

}
