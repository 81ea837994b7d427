// Stand-in for the China Mobile passport SDK: builds the JSON results handed to a ResultListener.
package cm.pass.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AuthRequest {

    public static JSONObject buildResult(String resultCode, String desc) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);
            json.put("desc", desc);
        } catch (JSONException e) {
            // keys and values are plain strings
        }
        return json;
    }

    public static JSONObject buildTokenResult(String resultCode, String token, String uniqueId, String expiresIn,
                                              String desc, String account) {
        JSONObject json = buildResult(resultCode, desc);
        try {
            json.put("token", token);
            json.put("uniqueid", uniqueId);
            json.put("expiresIn", expiresIn);
            json.put("account", account);
        } catch (JSONException e) {
            // keys and values are plain strings
        }
        return json;
    }

    public static JSONObject buildDataResult(String resultCode, String data, Map<String, String> extra) {
        JSONObject json = buildResult(resultCode, "");
        try {
            json.put("data", data);
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            // keys and values are plain strings
        }
        return json;
    }

    public static JSONObject create(String resultCode, String uniqueId, String token, String expiresIn, String desc,
                                    String account) {
        return buildTokenResult(resultCode, token, uniqueId, expiresIn, desc, account);
    }
}
