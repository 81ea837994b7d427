package com.torbedor.iReader.tools;

/**
 * Stand-in for the native binary-diff patcher: it merges nothing and reports failure, so callers
 * find no merged package and download the full one.
 */
public class PatchUtil {

    /** Would write newPath from oldPath and the diff at patchPath; returns -1 (not applied). */
    public static int patch(String oldPath, String newPath, String patchPath) {
        LOG.E("PatchUtil", "binary patch not available: " + patchPath);
        return -1;
    }
}
