package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;

/**
 * Other apps: whether they are installed and current, installing and opening them, and the facts
 * of this app's own package.
 */
public class ApkInstallChecker {

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return !StringUtil.isEmpty(packageName) && getPackageInfo(context, packageName) != null;
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /** Installed with at least the version code. */
    public static boolean isInstalled(Context context, String packageName, int minVersionCode) {
        PackageInfo info = StringUtil.isEmpty(packageName) ? null : getPackageInfo(context, packageName);
        return info != null && info.versionCode >= minVersionCode;
    }

    public static boolean isUpToDate(Context context, String packageName, int versionCode) {
        return isInstalled(context, packageName, versionCode);
    }

    /** Installed, but older than the version code. */
    public static boolean needUpdate(Context context, String packageName, int versionCode) {
        PackageInfo info = StringUtil.isEmpty(packageName) ? null : getPackageInfo(context, packageName);
        return info != null && info.versionCode < versionCode;
    }

    /** The file is an archive the package manager can read. */
    public static boolean isApkValid(Context context, String apkPath) {
        return FILE.isExist(apkPath)
                && context.getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
    }

    public static void installApk(Context context, String apkPath) {
        if (!FILE.isExist(apkPath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /** The flag callers pass has no effect on the system installer. */
    public static void installApk(Context context, String apkPath, boolean flag) {
        installApk(context, apkPath);
    }

    public static void install(Context context, String apkPath) {
        installApk(context, apkPath);
    }

    public static void installPackage(Context context, String apkPath) {
        installApk(context, apkPath);
    }

    public static void uninstallApk(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    public static boolean launchApp(Activity activity, String packageName) {
        return openApp(activity, packageName);
    }

    /** Opens the app with the data URI, or its launcher screen when there is none. */
    public static boolean launch(Activity activity, String packageName, String data) {
        if (StringUtil.isEmpty(data)) {
            return openApp(activity, packageName);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        intent.setPackage(packageName);
        return start(activity, intent);
    }

    public static boolean openInBrowser(Activity activity, String url) {
        return openUrlExternally(activity, url);
    }

    public static boolean openUrlExternally(Context context, String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The path of this app's package file. */
    public static String getSourceName(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /** The first signing certificate of this app as text, or "". */
    public static String getAppSignature(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null || info.signatures == null || info.signatures.length == 0 ? ""
                : info.signatures[0].toCharsString();
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
