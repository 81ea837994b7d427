/*
 * Parses the read-secret JSON into a ReadSecretKey for RelationManager.fetchReadSecret. Only
 * encStr is required, and its absence throws JSONException, while btnText and type fall back to
 * optString defaults.
 */
package app.audio.entry;

import com.torbedor.iReader.idea.HttpJsonChannel;
import com.torbedor.iReader.voice.entity.ReadSecretKey;

import org.json.JSONException;
import org.json.JSONObject;

class SecretKeyRequest extends HttpJsonChannel {
    final RelationManager owner;

    SecretKeyRequest(RelationManager owner) {
        this.owner = owner;
    }

    @Override
    protected Object reportError(String s) throws JSONException {
        return parseJson(s);
    }

    protected ReadSecretKey parseJson(String s) throws JSONException {
        JSONObject obj = new JSONObject(s);
        ReadSecretKey key = new ReadSecretKey();
        key.btnText = obj.optString("btnText");
        key.encStr = obj.getString("encStr");
        key.type = obj.optString("type");
        return key;
    }
}
