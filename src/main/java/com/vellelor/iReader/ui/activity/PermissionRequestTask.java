/*
 * Posted by checkStartupConditions when storage or phone permissions are denied. If a rationale
 * should be shown for any of them, it requests the denied set directly. Otherwise it shows a tips
 * screen whose retry task makes the request, and results go to activity.permissionCallback.
 */
package com.vellelor.iReader.ui.activity;

import permission.PermissionUtils;

class PermissionRequestTask implements Runnable {
    final WelcomeActivity activity;
    final String[] deniedPermissions;

    PermissionRequestTask(WelcomeActivity activity, String[] deniedPermissions) {
        this.activity = activity;
        this.deniedPermissions = deniedPermissions;
    }

    @Override
    public void run() {
        if (PermissionUtils.shouldShowAnyRationale(activity, PermissionUtils.STORAGE_AND_PHONE_PERMISSIONS)) {
            PermissionUtils.requestPermissions(
                    deniedPermissions, 0, activity.permissionCallback);
        } else {
            PermissionUtils.showPermissionTips(deniedPermissions, new PermissionRetryTask(this));
        }
    }
}
