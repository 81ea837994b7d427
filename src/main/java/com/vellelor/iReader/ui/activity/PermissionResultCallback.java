/*
 * Receives the permission request result for WelcomeActivity. On grant it continues startup with
 * initApp. On denial it applies the theme, re-registers the activity as current and shows tips for
 * the permissions that are still denied.
 */
package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.app.APP;

import permission.PermissionUtils;

class PermissionResultCallback implements PermissionUtils.PermissionCallback {
    final WelcomeActivity activity;

    PermissionResultCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean granted) {
        if (!granted) {
            APP.initTheme();
            activity.registerCurrActivity();
            PermissionUtils.showDeniedPermissionTips(PermissionUtils.findDeniedPermissions(PermissionUtils.STORAGE_AND_PHONE_PERMISSIONS));
        } else {
            activity.initApp();
        }
    }
}
