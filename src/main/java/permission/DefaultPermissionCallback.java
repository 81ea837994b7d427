/*
 * Fallback used by requestPermissions for a null callback; on a false result it shows tips for the
 * storage and phone permissions still denied.
 */
package permission;

/**
 * 默认回调（只判断存储和电话权限）
 */
final class DefaultPermissionCallback implements PermissionUtils.PermissionCallback {

    @Override
    public void onResult(boolean allGranted) {
        if (!allGranted) {
            PermissionUtils.showPermissionTips(
                    PermissionUtils.findDeniedPermissions(PermissionUtils.STORAGE_AND_PHONE_PERMISSIONS));
        }
    }
}
