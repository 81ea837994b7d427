/*
 * Holds an ad's access rule, read from one JSON object by parse: an id checked against a fixed
 * list of allowed ids, an access type, a show-time count and a string map. Callers use isKnownType
 * to decide whether the ad may be used at all, and hasNoShowLimit to learn whether the show-time
 * count is zero or negative.
 */
package app.ad;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AdConstants;

public class AccessRule {
    static final String KEY_ACCESS_TYPE = "accesstype";
    static final String KEY_ID = "id";
    static final String KEY_MAP = "map";
    static final String KEY_MAP_KEY = "key";
    static final String KEY_MAP_VALUE = "value";
    static final String KEY_SHOW_TIME = "showtime";
    private int accessType;
    private int id;
    private int showTime;
    private ArrayMap<String, String> map;

    /**
     * Starts with an empty map so a rule is never left with a null map, although parse always
     * replaces it.
     */
    AccessRule() {
        this.map = new ArrayMap<>();
    }

    public int getId() {
        return id;
    }

    public int getAccessType() {
        return this.accessType;
    }

    public int getShowTime() {
        return this.showTime;
    }

    public boolean hasNoShowLimit() {
        return this.showTime <= 0;
    }

    /**
     * Returns null for null input, when the required "id" key is missing, or when any map item is
     * not a JSON object. The other keys default to 0 or are skipped. Values are copied onto the
     * rule only after every read succeeds.
     */
    static AccessRule parse(JSONObject jsonAccess) {
        AccessRule access = null;
        if (jsonAccess != null) {
            access = new AccessRule();
            try {
                int id = jsonAccess.getInt(KEY_ID);
                int accessType = jsonAccess.optInt(KEY_ACCESS_TYPE);
                int showTime = jsonAccess.optInt(KEY_SHOW_TIME);
                JSONArray jsonMapData = jsonAccess.optJSONArray(KEY_MAP);
                ArrayMap<String, String> map = new ArrayMap<>();
                if (jsonMapData != null) {
                    int i = 0;
                    while (i < jsonMapData.length()) {
                        JSONObject jsonItem = jsonMapData.getJSONObject(i);
                        String key = jsonItem.optString(KEY_MAP_KEY);
                        String value = jsonItem.optString(KEY_MAP_VALUE);
                        // Map items with an absent or empty key or value are dropped. A repeated
                        // key keeps its last value.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            map.put(key, value);
                        }
                        i++;
                    }
                }
                access.id = id;
                access.accessType = accessType;
                access.showTime = showTime;
                access.map = map;
            } catch (Throwable ex) {
                access = null;
            }
        }
        return access;
    }

    /**
     * Linear search that is true only when this rule's id, not its access type, appears in
     * AdConstants.ALLOWED_TYPES. An empty list makes every rule unknown.
     */
    public boolean isKnownType() {
        boolean isAllowed = false;
        for (int i = 0; i < AdConstants.ALLOWED_TYPES.length; i++) {
            if (AdConstants.ALLOWED_TYPES[i] == this.id) {
                isAllowed = true;
                break;
            }
        }
        return isAllowed;
    }
}
