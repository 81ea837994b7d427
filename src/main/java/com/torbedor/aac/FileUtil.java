package com.torbedor.aac;

import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * File removal for the audio caches, whose entries are files or folders.
 */
public class FileUtil {
    public static boolean deleteFile(File file) {
        return file != null && (file.isDirectory() ? FILE.deleteDirectory(file) : FILE.deleteFileSafe(file));
    }

    public static boolean deleteDirectory(File dir) {
        return FILE.deleteDirectory(dir);
    }
}
