package oauth;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of an OAuth request, added in order and appended to an address as its query.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /** The address with the parameters URL-encoded in its query. */
    public String build(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }
}
