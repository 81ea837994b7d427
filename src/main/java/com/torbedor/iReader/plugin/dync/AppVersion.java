package com.torbedor.iReader.plugin.dync;

import com.torbedor.iReader.app.APP;

/**
 * The version code of the running app, which the routers compare with the versions plug-in pages
 * need.
 */
public class AppVersion {

    public static int getAppVersionCode() {
        try {
            return APP.getAppContext().getPackageManager().getPackageInfo(APP.getAppContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
