package com.torbedor.iReader.app;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts installed for reading: each family name with its file and its kind (the int the
 * callers pass: the list or weight the font belongs to). Kept in preferences so that it lasts;
 * typefaces are loaded once per file.
 */
public class FontMappingCache {
    private static final String PREFS_NAME = "font_mapping";

    private static FontMappingCache sInstance;

    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static synchronized FontMappingCache getInstance() {
        if (sInstance == null) {
            sInstance = new FontMappingCache();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREFS_NAME, APP.getPreferenceMode());
    }

    public synchronized boolean hasFont(String name) {
        return !TextUtils.isEmpty(name) && prefs().contains(name);
    }

    /** Records name as the family of the font file at path. */
    public synchronized void addFont(String name, String path, int type) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path)) {
            return;
        }
        prefs().edit().putString(name, type + "|" + path).apply();
        typefaces.remove(name);
    }

    public void saveFont(String name, String path, int type) {
        addFont(name, path, type);
    }

    /** The families of the given kind, mapped to their files. */
    public synchronized ArrayMap<String, String> getFontMap(int type) {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            String value = String.valueOf(e.getValue());
            int bar = value.indexOf('|');
            if (bar > 0 && value.substring(0, bar).equals(String.valueOf(type))) {
                map.put(e.getKey(), value.substring(bar + 1));
            }
        }
        return map;
    }

    public synchronized List<String> getFontNames() {
        return new ArrayList<String>(prefs().getAll().keySet());
    }

    /** The family recorded for a font file, or null. */
    public synchronized String getFontName(String path) {
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            String value = String.valueOf(e.getValue());
            if (value.substring(value.indexOf('|') + 1).equals(path)) {
                return e.getKey();
            }
        }
        return null;
    }

    private String getPath(String name) {
        String value = prefs().getString(name, null);
        return value == null ? null : value.substring(value.indexOf('|') + 1);
    }

    /** The typeface of a family; the default one for an unknown family or a missing file. */
    public synchronized Typeface getTypeface(String name) {
        if (TextUtils.isEmpty(name)) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            String path = getPath(name);
            if (path == null || !new File(path).exists()) {
                return Typeface.DEFAULT;
            }
            try {
                typeface = Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
