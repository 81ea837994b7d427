/*
 * Contract for theme objects: applying a skin, adding, deleting and updating themes by name, and
 * checking whether a name is the default.
 */
package com.torbedor.iReader.theme;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

public interface ITheme
{
    /**
     * Both names are read from the same string resource when the interface is first loaded, so
     * they are equal.
     */
    public final static String DEFAULT_SKIN_NAME = APP.getString(R.string.theme_default_title);
    public final static String WHITE_SKIN_NAME = APP.getString(R.string.theme_default_title);
    public final static String FLAG_APPLY_SKIN = "apply_skin_flag";

    public void updateThemeByThemeName(String path);

    public void doSkin(String path);

    public void addThemeByThemeName(final String name);

    public void deleteThemeByThemeName(String name);

    public boolean isCurrDefaultSkin(String themeName);

    public boolean loadThemeCheckXML(int resId);
}
