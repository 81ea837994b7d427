/*
 * Keeps the type and URL of an ad's first resource item, and checks through
 * SystemUtils.getCachedFile whether that URL already has a cached file.
 */
package app.ad;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.SystemUtils;

public class AdResource {
    static final String KEY_TYPE = "type";
    static final String KEY_URL = "url";
    private int type;
    private String url;

    static AdResource parse(JSONArray jsonRes) {
        AdResource entry = null;
        // Null or empty arrays give null, and items after the first are ignored. A first item that
        // is not an object still yields a resource, with type 0 and a null URL.
        if (!(jsonRes == null || jsonRes.length() == 0)) {
            entry = new AdResource();
            try {
                JSONObject jsonItem = jsonRes.getJSONObject(0);
                entry.type = jsonItem.optInt(KEY_TYPE);
                entry.url = jsonItem.optString(KEY_URL);
            } catch (Throwable localThrowable) {
            }
        }
        return entry;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * An empty URL counts as valid. A non-empty URL is valid only when a cached file exists for it
     * and its type.
     */
    public boolean isUrlValid() {
        boolean isValid = true;
        if (!TextUtils.isEmpty(this.url)) {
            if (SystemUtils.getCachedFile(this.url, this.type) == null) {
                isValid = false;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }
}
