/*
 * Runs when the user confirms the permission settings dialog: it opens the app's system details
 * screen, then reports a usPe_popup_click event with tg "1".
 */
package permission;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

import java.util.HashMap;

final class GoToSettingsRunnable implements Runnable {

    final String position;
    final String permission;

    GoToSettingsRunnable(String position, String permission) {
        this.position = position;
        this.permission = permission;
    }

    @Override
    public void run() {
        PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("tg", "1");
        // The caller's position wins; only an empty one falls back to the per-permission default
        // from getPopupPosition.
        properties.put("pos", TextUtils.isEmpty(position) ? PermissionUtils.getPopupPosition(permission) : position);
        BEvent.event("usPe_popup_click", properties);
    }
}
