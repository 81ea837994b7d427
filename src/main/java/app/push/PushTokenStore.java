package app.push;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Keeps the push and location service names that the remote config chooses.
 */
public class PushTokenStore {
    private static final String KEY_PUSH_TYPE = "push_type";
    private static final String KEY_LBS_TYPE = "lbs_type";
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
}
