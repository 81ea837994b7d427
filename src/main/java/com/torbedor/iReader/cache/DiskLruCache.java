package com.torbedor.iReader.cache;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache of text values by key, in one folder, kept under a byte limit by dropping the
 * entries used longest ago. Each key holds valueCount values, one file each.
 */
public class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /** Opens the cache in the folder; a cache of another app version starts empty. */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File version = new File(directory, "version");
        String stored = FILE.read(version.getAbsolutePath());
        if (!String.valueOf(appVersion).equals(stored)) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            FILE.writePathContent(version.getAbsolutePath(), String.valueOf(appVersion));
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    public synchronized Snapshot get(String key) {
        File first = file(key, 0);
        if (!first.exists()) {
            return null;
        }
        long now = System.currentTimeMillis();
        String[] values = new String[valueCount];
        for (int i = 0; i < valueCount; i++) {
            values[i] = FILE.read(file(key, i).getAbsolutePath());
            file(key, i).setLastModified(now);
        }
        return new Snapshot(values);
    }

    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    public synchronized boolean remove(String key) {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            removed |= file(key, i).delete();
        }
        return removed;
    }

    /** The bytes the key's values take. */
    public synchronized long size(String key) {
        long size = 0;
        for (int i = 0; i < valueCount; i++) {
            size += file(key, i).length();
        }
        return size;
    }

    /** Drops the entries used longest ago until the cache fits its limit. */
    public synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxSize; i++) {
            if (!files[i].getName().equals("version")) {
                String name = files[i].getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0) {
                    String key = name.substring(0, dot);
                    total -= size(key);
                    remove(key);
                }
                total -= files[i].length();
                files[i].delete();
            }
        }
    }

    public static class Snapshot {
        private final String[] values;

        Snapshot(String[] values) {
            this.values = values;
        }

        public String getString(int index) {
            return values[index];
        }
    }

    /** Values set on an editor are written together by commit(). */
    public class Editor {
        private final String key;
        private final String[] values = new String[valueCount];

        Editor(String key) {
            this.key = key;
        }

        public void set(int index, String value) {
            values[index] = value;
        }

        /** Commits the values. */
        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    if (values[i] != null && !FILE.writePathContent(file(key, i).getAbsolutePath(), values[i])) {
                        throw new IOException("cannot write " + key);
                    }
                }
            }
        }
    }
}
