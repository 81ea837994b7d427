/*
 * Reads what an ad placement does: an action type, a data string, and report URLs for show, click
 * and install, each from an optional JSON key. The has* checks and isDataAction let callers test
 * whether a URL or a data payload is present without null checks.
 */
package app.ad;

import android.text.TextUtils;

import org.json.JSONObject;

public class ActionInfo {
    static final String KEY_ACTION_TYPE = "action_type";
    static final String KEY_CLICK_URL = "click_report_url";
    static final String KEY_DATA = "data";
    static final String KEY_INSTALL_URL = "install_report_url";
    static final String KEY_SHOW_URL = "show_report_url";
    private int actionType;
    private String clickUrl;
    private String data;
    private String installUrl;
    private String showUrl;

    /**
     * Null input gives null. Every key is optional, so a missing key leaves the type at 0 and the
     * strings empty. Any non-null input therefore gives a non-null result.
     */
    static ActionInfo parse(JSONObject jsonObj) {
        ActionInfo entry = null;
        if (jsonObj != null) {
            entry = new ActionInfo();
            try {
                entry.actionType = jsonObj.optInt(KEY_ACTION_TYPE);
                entry.data = jsonObj.optString(KEY_DATA);
                entry.clickUrl = jsonObj.optString(KEY_CLICK_URL);
                entry.showUrl = jsonObj.optString(KEY_SHOW_URL);
                entry.installUrl = jsonObj.optString(KEY_INSTALL_URL);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return entry;
    }

    public int getActionType() {
        return this.actionType;
    }

    public String getData() {
        return this.data;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    public String getShowUrl() {
        return this.showUrl;
    }

    public String getInstallUrl() {
        return this.installUrl;
    }

    public boolean hasClickUrl() {
        return !TextUtils.isEmpty(this.clickUrl);
    }

    public boolean hasShowUrl() {
        return !TextUtils.isEmpty(this.showUrl);
    }

    public boolean hasInstallUrl() {
        return !TextUtils.isEmpty(this.installUrl);
    }

    /**
     * True only when the type is non-zero and the data is non-empty. For example, type 2 with data
     * "" gives false.
     */
    public boolean isDataAction() {
        return this.actionType != 0 && !TextUtils.isEmpty(this.data);
    }
}
