/*
 * Central access point for the reader's configuration. A single lazily created instance holds the
 * read, general and last-theme settings objects, plus three ordered maps of theme, style and
 * layout entries found in the shared-preferences directory. load() scans that directory through
 * ThemeFileFilter and then builds the read and general settings. Each getter also loads its object
 * on first use if load() has not run, so callers get it either way. saveToZipFile packs three
 * preference XML files into one archive, and isValidedThemes is the static check Config_General
 * uses to vet the stored reading style.
 */
package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigMgr {
    private static ConfigMgr sInstance;
    private Config_General generalConfig;
    private Config_Read readConfig;
    private LastThemeConfig userStoreConfig;
    public boolean mBakDBBookOpening;
    /**
     * Accepted theme names are the five built-in themes plus theme_user, and isValidedThemes
     * matches against exactly these six strings.
     */
    private static final String[] THEME_NAMES = new String[]{ThemeConstants.THEME_BG1, ThemeConstants.THEME_BG2, ThemeConstants.THEME_BG3, ThemeConstants.THEME_BG_HUYAN, ThemeConstants.THEME_PAGER, "theme_user"};
    /**
     * LinkedHashMap keeps insertion order, so iterating these maps follows the sorted order in
     * which scanThemeFiles inserts; keys are file names.
     */
    private Map<String, DistanceStyle> themes = new LinkedHashMap();
    private Map<String, DistanceStyle> styles = new LinkedHashMap();
    private Map<String, DistanceStyle> layouts = new LinkedHashMap();

    private ConfigMgr() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ConfigMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigMgr();
        }

        return sInstance;
    }

    /**
     * The user store is not loaded here; getConfig_UserStore loads it on its first call.
     */
    public void load() {
        this.scanThemeFiles();
        this.loadReadConfig();
        this.loadGeneralConfig();
    }

    /**
     * Returns false if zipping throws anything and true otherwise; the general settings path is
     * built from Config_General.DEFAULT_FILE plus .xml.
     */
    public boolean saveToZipFile(String zipPath) {
        List<String> fileList = new ArrayList();
        fileList.add(PATH.getSharePrefsDir() + "ReadSetting.xml");
        fileList.add(PATH.getSharePrefsDir() + "theme_user.xml");
        fileList.add(PATH.getSharePrefsDir() + Config_General.DEFAULT_FILE + ".xml");

        try {
            ZipUtil.zipFiles(fileList, zipPath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public DayThemeConfig getConfigReadTheme(String theme) {
        if (this.readConfig == null) {
            this.loadReadConfig();
        }

        return this.readConfig.getConfigReadTheme(theme);
    }

    public StyleConfig getConfigReadStyle(String theme) {
        if (this.readConfig == null) {
            this.loadReadConfig();
        }

        return this.readConfig.getConfigReadStyle(theme);
    }

    public PageLayoutConfig getConfigReadLayout(String theme) {
        if (this.readConfig == null) {
            this.loadReadConfig();
        }

        return this.readConfig.getConfigReadLayout(theme);
    }

    public Config_Read getReadConfig() {
        if (this.readConfig == null) {
            this.loadReadConfig();
        }

        return this.readConfig;
    }

    public Config_General getGeneralConfig() {
        if (this.generalConfig == null) {
            this.loadGeneralConfig();
        }

        return this.generalConfig;
    }

    public LastThemeConfig getConfig_UserStore() {
        if (this.userStoreConfig == null) {
            this.loadUserStore();
        }

        return this.userStoreConfig;
    }

    private void loadUserStore() {
        this.userStoreConfig = LastThemeConfig.load();
    }

    private void loadReadConfig() {
        this.readConfig = Config_Read.load();
    }

    private void loadGeneralConfig() {
        this.generalConfig = Config_General.load();
    }

    /**
     * File.list is used only for the filter's side effects: ThemeFileFilter fills the three lists
     * and rejects every name. Each list is sorted by DistanceStyle's natural order before
     * insertion. A put with a file name already in a map replaces that entry, and this method
     * never clears the maps, so entries from an earlier scan stay.
     */
    private synchronized void scanThemeFiles() {
        ArrayList<DistanceStyle> themeList = new ArrayList();
        ArrayList<DistanceStyle> styleList = new ArrayList();
        ArrayList<DistanceStyle> layoutList = new ArrayList();
        (new File(PATH.getSharePrefsDir())).list(new ThemeFileFilter(this, themeList, styleList, layoutList));
        Collections.sort(themeList);
        int i = 0;

        int size;
        DistanceStyle ds;
        for(size = themeList.size(); i < size; ++i) {
            ds = themeList.get(i);
            if (ds != null) {
                this.themes.put(ds.fileName, ds);
            }
        }

        Collections.sort(styleList);
        i = 0;

        for(size = styleList.size(); i < size; ++i) {
            ds = styleList.get(i);
            if (ds != null) {
                this.styles.put(ds.fileName, ds);
            }
        }

        Collections.sort(layoutList);
        i = 0;

        for(size = layoutList.size(); i < size; ++i) {
            ds = layoutList.get(i);
            if (ds != null) {
                this.layouts.put(ds.fileName, ds);
            }
        }

    }

    /**
     * Exact, case-sensitive match: "theme_bg1" gives true, while null or "theme_layout_pad70"
     * gives false.
     */
    public static boolean isValidedThemes(String name) {
        return Arrays.asList(THEME_NAMES).contains(name);
    }

    /**
     * Returns the live map rather than a copy, so changes made by one caller are seen by every
     * other.
     */
    public Map<String, DistanceStyle> getThemes() {
        return this.themes;
    }

    public Map<String, DistanceStyle> getStyles() {
        return this.styles;
    }

    public Map<String, DistanceStyle> getLayouts() {
        return this.layouts;
    }
}
