/*
 * Reports a usPe_popup_click event with tg "0" when the permission settings dialog is cancelled;
 * it only records the event and opens nothing.
 */
package permission;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;

final class CancelTrackRunnable implements Runnable {

    final String position;
    final String permission;

    CancelTrackRunnable(String position, String permission) {
        this.position = position;
        this.permission = permission;
    }

    @Override
    public void run() {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("tg", "0");
        // An empty position falls back to getPopupPosition, e.g. CAMERA with "" reports pos "6".
        properties.put("pos", TextUtils.isEmpty(position) ? PermissionUtils.getPopupPosition(permission) : position);
        BEvent.event("usPe_popup_click", properties);
    }
}
