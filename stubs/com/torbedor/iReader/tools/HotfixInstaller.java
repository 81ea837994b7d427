package com.torbedor.iReader.tools;

import android.content.Context;

/**
 * Stand-in for the hot-fix engine that loads patched code into the running app: no patch is
 * installed, and a crash rolls nothing back.
 */
public class HotfixInstaller {

    public static boolean install(Context context, String patchPath) {
        LOG.E("HotfixInstaller", "hot fix engine not available: " + patchPath);
        return false;
    }

    public static void onCrash(Context context) {
    }
}
