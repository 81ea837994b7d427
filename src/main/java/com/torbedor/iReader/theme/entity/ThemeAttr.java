package com.torbedor.iReader.theme.entity;

import android.view.View;

/**
 * One themed attribute of a view: the attribute name, the resource it points at (id, entry name,
 * type name) and the theme modes it responds to.
 */
public abstract class ThemeAttr {
    public String name;
    public int resId;
    public String entryName;
    public String typeName;
    public int themeMode;

    /** True for attributes that change the layout and are applied after the others. */
    public boolean isDeferred() {
        return false;
    }

    public abstract void applyTheme(View view, boolean forceChange);
}
