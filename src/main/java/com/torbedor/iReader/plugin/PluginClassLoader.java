/*
 * Resolves a class through its parent first, then through plugin dex entries in the order addEntry
 * appended them. addEntry and removeEntry each replace the entries array with a copy one slot
 * longer or shorter. Removing the last entry sets the array back to null.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import dalvik.system.PathClassLoader;

public class PluginClassLoader extends PathClassLoader {
    /**
     * Null means there are no entries; loadClass and removeEntry both treat it as empty.
     */
    private PluginDexEntry[] entries = null;

    public PluginClassLoader(String dexPath, ClassLoader parent) {
        super(dexPath, parent);
    }

    public PluginDexEntry[] getEntries() {
        return this.entries;
    }

    public void addEntry(String fileName, String pluginFilePath, String dexPath, String nativePath) {
        if (entries == null) {
            entries = (new PluginDexEntry[1]);
        } else {
            int length = entries.length;
            PluginDexEntry[] newEntries = entries;
            entries = new PluginDexEntry[length + 1];
            System.arraycopy(newEntries, 0, entries, 0, length);
        }

        // Each entry gets a dex cache directory derived from its file name, plus this loader's
        // parent.
        PluginDexEntry entry = new PluginDexEntry(fileName, pluginFilePath, PluginUtil.getDexCacheParentDirectPath(fileName), dexPath, nativePath, getParent());
        entries[entries.length - 1] = entry;
    }


    public void removeEntry(String name) {
        if (entries == null || TextUtils.isEmpty(name)) {
            return;
        }

        for (int i = 0; i < entries.length; i++) {
            if (name.equals(entries[i].getFileName())) {
                // Removing b from [a, b, c] at i = 1 copies a into slot 0 and c into slot 1.
                // Removing the only entry leaves null rather than an empty array.
                if (entries.length == 1) {
                    entries = null;
                } else {
                    int length = entries.length;
                    PluginDexEntry[] newEntries = entries;
                    entries = new PluginDexEntry[length - 1];
                    if (i != 0) {
                        System.arraycopy(newEntries, 0, entries, 0, i);
                    }
                    if (i != length - 1) {
                        System.arraycopy(newEntries, i + 1, entries, i, length - (i + 1));
                    }
                }
                // Only the first match is removed; later entries with the same name stay.
                break;
            }
        }
    }


    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        Class clazz = null;
        try {
            // This override never searches this loader's own dexPath; a miss in the parent falls
            // through to the entries.
            clazz = getParent().loadClass(className);
        } catch (ClassNotFoundException ignored) {
        }
        if (clazz == null) {
            if (entries != null) {
                for (int index = 0; index < entries.length; index++) {
                    if (entries[index] != null) {
                        PluginDexEntry entry = entries[index] ;
                        try {
                            clazz = entry.findPluginClass(className);
                            // The first entry that returns a non-null class wins; an entry's
                            // ClassNotFoundException just moves the search to the next entry.
                            if (clazz != null) {
                                return clazz;
                            }
                        } catch (ClassNotFoundException e) {
                        }
                    }
                }
            }
            throw new ClassNotFoundException(className + " in loader " + this);
        } else {
            return clazz;
        }
    }
}
