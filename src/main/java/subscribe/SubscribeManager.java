package subscribe;

import android.content.Intent;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.service.SubscribeService;

/**
 * The kind of subscription the push server last named (its "sub_type"); refresh redraws the
 * subscription notification for it.
 */
public class SubscribeManager {
    private static final String KEY_SUB_TYPE = "subscribe_sub_type";
    private static final SubscribeManager INSTANCE = new SubscribeManager();

    public static SubscribeManager getInstance() {
        return INSTANCE;
    }

    public void setSubType(String subType) {
        SPHelper.getInstance().setString(KEY_SUB_TYPE, subType);
    }

    public void refresh() {
        Intent intent = new Intent(APP.getAppContext(), SubscribeService.class);
        intent.setAction(SubscribeService.ACTION_UPDATE_NOTIFICATION);
        APP.getAppContext().startService(intent);
    }
}
