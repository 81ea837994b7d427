/*
 * Runnable handed to the permission tips screen. It repeats the request for the parent task's
 * denied permissions and reports to the same activity callback.
 */
package com.vellelor.iReader.ui.activity;

import permission.PermissionUtils;

class PermissionRetryTask implements Runnable {
    final PermissionRequestTask parent;

    PermissionRetryTask(PermissionRequestTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        PermissionUtils.requestPermissions(
                parent.deniedPermissions, 0, parent.activity.permissionCallback);
    }
}
