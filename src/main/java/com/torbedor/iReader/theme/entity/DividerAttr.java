/*
 * Sets a ListView divider from a theme color or drawable; views that are not ListViews are
 * ignored.
 */
package com.torbedor.iReader.theme.entity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class DividerAttr extends ThemeAttr {

    /**
     * Divider height in pixels, applied only in the color branch, since a ColorDrawable has no
     * intrinsic height of its own.
     */
    public int dividerHeight = 1;

    @Override
    public void applyTheme(View view, boolean forceChange) {

        if ((view instanceof ListView)) {

            ListView listView = (ListView) view;

            if ("color".equals(typeName)) {
                int dividerColor = ThemeManager.getInstance().getColor(resId);
                listView.setDivider(new ColorDrawable(dividerColor));
                listView.setDividerHeight(dividerHeight);

            }
            else if ("drawable".equals(typeName)) {
                listView.setDivider(ThemeManager.getInstance().getDrawable(resId));
            }
        }
    }

}
