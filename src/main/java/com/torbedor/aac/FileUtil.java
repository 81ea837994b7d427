package com.torbedor.aac;

import java.io.File;

/**
 * File removal for the audio caches, whose entries are files or folders.
 */
public class FileUtil {
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return file.isDirectory() ? deleteDirectory(file) : file.delete();
    }

    public static boolean deleteDirectory(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        return dir != null && dir.delete();
    }
}
