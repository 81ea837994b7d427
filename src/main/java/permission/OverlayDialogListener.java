/*
 * Handles footer events of the overlay permission dialog built by requestOverlayPermission. Code
 * 11 opens the overlay settings screen and reports tg "1", and any code other than 1 and 11
 * reports tg "0", both with pos "9"; code 1 reports nothing.
 */
package permission;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.HashMap;

final class OverlayDialogListener implements IDefaultFooterListener {

    /**
     * Run for code 1 and on the cancel path; requestOverlayPermission passes its toSetting
     * argument here.
     */
    final Runnable onConfirm;
    /**
     * Run right after the settings screen is started, not when the user comes back from it.
     */
    final Runnable onSettingsReturn;

    OverlayDialogListener(Runnable onConfirm, Runnable onSettingsReturn) {
        this.onConfirm = onConfirm;
        this.onSettingsReturn = onSettingsReturn;
    }

    @Override
    public void onEvent(int what, Object obj) {

        if (what == 1) {
            if (onConfirm != null) {
                onConfirm.run();
            }
        } else {
            boolean confirmed = what == 11;
            if (confirmed) {
                PermissionUtils.openOverlaySettings();

                HashMap<String, String> properties = new HashMap<String, String>();
                properties.put("tg", "1");
                properties.put("pos", "9");
                BEvent.event("usPe_popup_click", properties);
                if (onSettingsReturn != null) {
                    onSettingsReturn.run();
                }
            } else {
                HashMap<String, String> properties = new HashMap<String, String>();
                properties.put("tg", "0");
                properties.put("pos", "9");
                BEvent.event("usPe_popup_click", properties);
                if (onConfirm != null) onConfirm.run();
            }

        }
    }
}
