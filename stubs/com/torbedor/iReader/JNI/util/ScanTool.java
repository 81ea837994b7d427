package com.torbedor.iReader.JNI.util;

import com.torbedor.iReader.JNI.core;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Locale;

/**
 * Stand-in for the native directory scanner: walks the given roots in Java on the calling thread,
 * skipping hidden entries, and reports each file whose extension is one of the given ones.
 */
public class ScanTool {
    private final JNIScanDirCallback callback;

    public ScanTool(JNIScanDirCallback callback, int cpuCores, int threads) {
        this.callback = callback;
    }

    public void scanPath(String[] paths, String[] exts, int[] types, int flags) {
        callback.onScanStart();
        ArrayDeque<File> dirs = new ArrayDeque<File>();
        for (String path : paths) {
            if (path != null) {
                dirs.add(new File(path));
            }
        }
        while (!dirs.isEmpty()) {
            File[] children = dirs.poll().listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                String name = child.getName();
                if (name.startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    dirs.add(child);
                    continue;
                }
                int dot = name.lastIndexOf('.');
                if (dot < 0) {
                    continue;
                }
                String ext = name.substring(dot + 1).toLowerCase(Locale.US);
                for (int i = 0; i < exts.length; i++) {
                    if (ext.equalsIgnoreCase(exts[i])) {
                        String fileName = name.substring(0, dot);
                        callback.onFind(child.getAbsolutePath(), fileName, core.getPinYinStr(fileName), types[i],
                                child.lastModified() / 1000, child.length());
                        break;
                    }
                }
            }
        }
        callback.onScanEnd();
    }

    public static int getFileCountInDir(String dir) {
        File[] files = new File(dir).listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                count += file.isDirectory() ? getFileCountInDir(file.getPath()) : 1;
            }
        }
        return count;
    }

    public static void delFilesInDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    delFilesInDir(file.getPath());
                }
                file.delete();
            }
        }
    }
}
