// Stand-in for the China Mobile passport SDK's device identity: the Android id, and no SIM
// subscriber (this device is not on China Mobile).
package cm.pass.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getSubscriberId() {
        return "";
    }
}
