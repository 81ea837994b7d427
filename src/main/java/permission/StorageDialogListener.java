/*
 * Handles footer events of the tips dialog from showPermissionTips. Code 11 runs onConfirm when
 * one is given, otherwise it opens the app's settings screen and reports tg "1" with pos "1"; any
 * other code calls APP.onAppExit().
 */
package permission;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.HashMap;

final class StorageDialogListener implements IDefaultFooterListener {

    /**
     * Null when showPermissionTips got no callback; that case also labels the button with
     * dialog_forward_start instead of dialog_i_know.
     */
    final Runnable onConfirm;

    StorageDialogListener(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public void onEvent(int what, Object obj) {
        boolean confirmed = what == 11;
        if (confirmed) {
            if (onConfirm != null) {
                onConfirm.run();
            } else {
                PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
                HashMap<String, String> properties = new HashMap<String, String>();
                properties.put("tg", "1");
                properties.put("pos", "1");
                BEvent.event("usPe_popup_click", properties);
            }
        } else {
            APP.onAppExit();
        }
    }
}
