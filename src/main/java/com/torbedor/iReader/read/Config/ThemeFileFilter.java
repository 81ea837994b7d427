/*
 * Gathers theme, style and layout entries while File.list walks the shared-preferences directory
 * for ConfigMgr.scanThemeFiles. Names not starting with theme are skipped, and theme_user gets a
 * fixed custom entry. Any other theme file is opened as preferences and yields one entry for each
 * of DayThemeName, StyleName and LayoutName that it contains. The lists belong to the caller and
 * are filled in place, so their contents after File.list returns are the result of the scan.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

class ThemeFileFilter implements FilenameFilter {
    /**
     * Untyped lists owned by ConfigMgr; this filter adds only DistanceStyle objects to them.
     */
    final ArrayList themeList;
    final ArrayList styleList;
    final ArrayList layoutList;
    final ConfigMgr configMgr;

    ThemeFileFilter(ConfigMgr configMgr, ArrayList themeList, ArrayList styleList, ArrayList layoutList) {
        this.configMgr = configMgr;
        this.themeList = themeList;
        this.styleList = styleList;
        this.layoutList = layoutList;
    }

    // Collects theme, style and layout entries as a side effect; no file is ever accepted.
    public boolean accept(File dir, String name) {
        if (name.startsWith("theme")) {
            // The same DistanceStyle object goes into the style and layout lists, and into the
            // theme list because theme_user is an accepted name. Its weight is a fixed -1000
            // rather than a stored value.
            if ("theme_user".equals(FILE.getNameNoPostfix(name))) {
                DistanceStyle ds = new DistanceStyle();
                ds.fileName = ds.fileName = FILE.getNameNoPostfix(name);
                ds.title = "@string/custom";
                ds.thumb = "";
                ds.weight = -1000;
                if (ConfigMgr.isValidedThemes(ds.fileName)) {
                    this.themeList.add(ds);
                }

                this.styleList.add(ds);
                this.layoutList.add(ds);
            } else {
                // Opens the file as preferences under its stripped name, so one file may
                // contribute up to three separate entries.
                SharedPreferences prefs = APP.getAppContext().getSharedPreferences(FILE.getNameNoPostfix(name), APP.getPreferenceMode());
                DistanceStyle ds;
                if (prefs.contains("DayThemeName")) {
                    ds = new DistanceStyle();
                    ds.fileName = FILE.getNameNoPostfix(name);
                    ds.title = prefs.getString("DayThemeName", "@string/custom");
                    ds.thumb = prefs.getString("DayThumb", "");
                    ds.weight = prefs.getInt("ThemeWeight", 0);
                    // Theme entries are kept only for the six accepted names; a theme_layout_pad70
                    // file holding DayThemeName, for example, adds nothing here.
                    if (ConfigMgr.isValidedThemes(ds.fileName)) {
                        this.themeList.add(ds);
                    }
                }

                if (prefs.contains("StyleName")) {
                    ds = new DistanceStyle();
                    ds.fileName = FILE.getNameNoPostfix(name);
                    ds.title = prefs.getString("StyleName", "@string/custom");
                    ds.thumb = prefs.getString("StyleThumb", "");
                    ds.weight = prefs.getInt("StyleWeight", 0);
                    this.styleList.add(ds);
                }

                if (prefs.contains("LayoutName")) {
                    ds = new DistanceStyle();
                    ds.fileName = FILE.getNameNoPostfix(name);
                    ds.title = prefs.getString("LayoutName", "@string/custom");
                    // Layout entries take a title and weight but no thumbnail.
                    ds.weight = prefs.getInt("LayoutWeight", 0);
                    this.layoutList.add(ds);
                }
            }
        }

        return false;
    }
}
