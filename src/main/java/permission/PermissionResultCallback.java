/*
 * Result callback that requestPermissionWithCallbacks registers for a single permission. A grant
 * runs onGranted; a denial shows the settings dialog with the tip, whose buttons reach
 * onSettingsOk or onSettingsCancel through SettingsDialogListener, and reports a usPe_popup event.
 */
package permission;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

import java.util.HashMap;

final class PermissionResultCallback implements PermissionUtils.PermissionCallback {

    final Runnable onGranted;
    final String tip;
    final Runnable onSettingsOk;
    final Runnable onSettingsCancel;
    final Runnable onDenied;
    final String position;
    final String permission;

    PermissionResultCallback(Runnable onGranted, String tip, Runnable onSettingsOk, Runnable onSettingsCancel, Runnable onDenied, String position, String permission) {
        this.onGranted = onGranted;
        this.tip = tip;
        this.onSettingsOk = onSettingsOk;
        this.onSettingsCancel = onSettingsCancel;
        this.onDenied = onDenied;
        this.position = position;
        this.permission = permission;
    }

    @Override
    public void onResult(boolean allGranted) {
        if (allGranted) {
            if (onGranted != null) {
                onGranted.run();
            }
        } else {
            PermissionUtils.showPermissionDialog(APP.getString(R.string.permission_setting),
                    tip,
                    R.array.alert_btn_setting_permission,
                    new SettingsDialogListener(this));
            // onDenied runs at once, while the dialog is still open, not after the user picks a
            // button.
            if (onDenied != null) {
                onDenied.run();
            }

            HashMap<String, String> properties = new HashMap<String, String>();
            // Uses the same position fallback as the click events, so the shown and clicked events
            // carry a matching pos.
            properties.put("pos", TextUtils.isEmpty(position) ? PermissionUtils.getPopupPosition(permission) : position);
            BEvent.event("usPe_popup", properties);
        }
    }
}
