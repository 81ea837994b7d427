/*
 * Handles the listSelector attribute by matching the view against AbsListView and the resource
 * type against color or drawable.
 */
package com.torbedor.iReader.theme.entity;

import android.view.View;
import android.widget.AbsListView;

public class ListSelectorAttr extends ThemeAttr {

    @Override
    public void applyTheme(View view, boolean forceChange) {

        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;

            if ("color".equals(typeName)) {
            } else if ("drawable".equals(typeName)) {
            }
        }
    }
}
