/*
 * Handles the broadcast that reports the result of installing a downloaded APK. A success for the
 * path that SoftUpdateManager currently downloads to clears the stored update preferences. A
 * failure makes notifyUpdateStatus re-evaluate and prompt again. In both cases, download tasks for
 * the APK path and for its ".diff" sibling that sit at status 5 are set back to 4.
 */
package com.torbedor.iReader.core.softUpdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;

public class HotfixInstallReceiver extends BroadcastReceiver {
    /**
     * The sender must use these exact strings for the action and extras, or onReceive ignores the
     * broadcast or reads defaults.
     */
    public static String ACTION_INSTALL_RESULT = "install_result";
    public static String EXTRA_RESULT          = "result";
    public static String EXTRA_FILE_PATH       = "file_path";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_INSTALL_RESULT.equals(action)) {
            String apkPath = intent.getStringExtra(EXTRA_FILE_PATH);
            // A missing result extra reads as false and takes the failure path.
            boolean isSuccess = intent.getBooleanExtra(EXTRA_RESULT, false);
            if (isSuccess) {
                // Results for any other APK path leave the stored update info in place.
                if (SoftUpdateManager.getDownloadFilePath().equals(apkPath)) {
                    SoftUpdateManager.clearUpdatePrefs();
                }
            } else {
                SoftUpdateManager.notifyUpdateStatus();
            }
            // A null or empty path skips both task resets below.
            if (!TextUtils.isEmpty(apkPath)) {
                // 安装中(5)的任务重置为已完成(4)
                FileProperty property = FileDownloadManager.getInstance().getProperty(apkPath);
                if (property != null && (property.downloadInfo != null )) {
                    if (property.downloadInfo.status == 5) {
                        property.downloadInfo.status = 4;
                    }
                }
                // The patch task is keyed by the APK path plus ".diff", the same rule
                // startDownload uses in diff mode, so whichever of the two tasks was installing is
                // restored.
                String patchPath = SoftUpdateManager.getDiffFilePathOf(apkPath);
                property = FileDownloadManager.getInstance().getProperty(patchPath);
                if (property != null && (property.downloadInfo != null )) {
                    if (property.downloadInfo.status == 5) {
                        property.downloadInfo.status = 4;
                    }
                }
            }
        }
    }
}
