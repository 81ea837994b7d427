package collect;

import com.torbedor.iReader.app.APP;

import android.content.Context;

/**
 * Per-app-key switch of behavior collection, kept in preferences ("collect_switch"); collection is on unless turned off there.
 */
public final class CollectSwitch {
    private static final String PREFS = "collect_switch";

    private CollectSwitch() {
    }

    public static boolean isDisabled(String appKey) {
        return APP.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(appKey, false);
    }
}
