/*
 * Routes the settings dialog's footer events to the owning PermissionResultCallback: code 11 runs
 * onSettingsOk, code 1 is ignored, and any other code runs onSettingsCancel.
 */
package permission;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class SettingsDialogListener implements IDefaultFooterListener {

    /**
     * Holds the callback only to reach its settings runnables; either may be null and is then
     * skipped.
     */
    final PermissionResultCallback owner;

    SettingsDialogListener(PermissionResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int what, Object obj) {
        if (what != 1) {
            boolean confirmed = what == 11;// 用户选择去系统设置
            if (confirmed) {
                if (owner.onSettingsOk != null) {
                    owner.onSettingsOk.run();
                }
            } else {
                if (owner.onSettingsCancel != null) {
                    owner.onSettingsCancel.run();
                }
            }
        }
    }
}
