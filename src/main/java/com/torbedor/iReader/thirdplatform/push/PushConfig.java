package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torbedor.iReader.app.APP;

/**
 * Settings of the push channels: values kept by the app (preferences "push_config"), falling back
 * to the manifest's meta-data, where the channels' app keys are.
 */
public final class PushConfig {
    private static final String PREFS = "push_config";

    private PushConfig() {
    }

    /** The manifest meta-data value named key, or null. */
    public static String getMetaData(String key) {
        try {
            Context context = APP.getAppContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getValue(String key) {
        String value = APP.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        return value != null ? value : getMetaData(key);
    }

    public static void removeValue(Context context, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
