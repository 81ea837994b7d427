package config;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The push and location services that the remote config chooses (stored under the same keys as
 * app.push.PushTokenStore), and the push service the app starts.
 */
public class PushTokenStore {
    private static final String KEY_PUSH_TYPE = "push_type";
    private static final String KEY_LBS_TYPE = "lbs_type";
    /** The push service when the remote config has named none. */
    private static final String DEFAULT_PUSH = "youmeng";
    private static final PushTokenStore INSTANCE = new PushTokenStore();

    public static PushTokenStore getInstance() {
        return INSTANCE;
    }

    public void setPushType(String pushType) {
        SPHelper.getInstance().setString(KEY_PUSH_TYPE, pushType);
    }

    public void setLbsType(String lbsType) {
        SPHelper.getInstance().setString(KEY_LBS_TYPE, lbsType);
    }

    public String getPushName() {
        return SPHelper.getInstance().getString(KEY_PUSH_TYPE, "");
    }

    /** Names the default push service when none is stored. */
    public void initPushName() {
        if (getPushName().length() == 0) {
            setPushType(DEFAULT_PUSH);
        }
    }
}
