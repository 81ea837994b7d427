// Stand-in for the China Mobile passport SDK's token storage: the tokens as JSON in preferences.
package cm.pass.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TokenStore {
    private static final String PREFS = "cm_pass_tokens";
    private static final TokenStore instance = new TokenStore();

    public static TokenStore getInstance() {
        return instance;
    }

    public synchronized List<TokenEntity.AccessToken> loadTokens(Context context) {
        List<TokenEntity.AccessToken> list = new ArrayList<TokenEntity.AccessToken>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString("tokens", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                TokenEntity.AccessToken token = new TokenEntity.AccessToken();
                token.setAccessToken(o.optString("token"));
                token.setAppKey(o.optString("account"));
                token.setAppId(o.optString("uniqueId"));
                token.setDeviceId(o.optString("deviceId"));
                token.setGenTokenTime(o.optLong("time"));
                token.setExpiresIn(o.optInt("expires"));
                token.setPhoneScrip(o.optString("scrip"));
                token.setLoginType(o.optString("loginType"));
                list.add(token);
            }
        } catch (Exception e) {
            // a damaged store reads as empty
        }
        return list;
    }

    public synchronized void saveTokens(Context context, List<TokenEntity.AccessToken> tokens) {
        JSONArray array = new JSONArray();
        try {
            for (TokenEntity.AccessToken token : tokens) {
                JSONObject o = new JSONObject();
                o.put("token", token.getEncryptedToken());
                o.put("account", token.getAccount());
                o.put("uniqueId", token.getUniqueId());
                o.put("deviceId", token.getDeviceId());
                o.put("time", token.getGenTokenTime());
                o.put("expires", token.getExpiresIn());
                o.put("scrip", token.getSsoEauth());
                o.put("loginType", token.getLoginType());
                array.put(o);
            }
        } catch (Exception e) {
            return;
        }
        prefs(context).edit().putString("tokens", array.toString()).apply();
    }

    public boolean isAuthAvailable(Context context) {
        return !loadTokens(context).isEmpty();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
