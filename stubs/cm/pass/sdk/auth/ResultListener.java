// Stand-in for the China Mobile passport SDK: the app's listener of a login's JSON result.
package cm.pass.sdk.auth;

import org.json.JSONObject;

public interface ResultListener {
    void onResult(JSONObject result);
}
