/*
 * Turns the text body of the chapter update reply into a JSONObject for the HTTP channel.
 * reportError delegates to parseJson, and malformed text throws JSONException.
 */
package app.chapter;

import com.torbedor.iReader.idea.HttpJsonChannel;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseParser extends HttpJsonChannel<JSONObject> {
    final BookUpdateManager owner;

    JsonResponseParser(BookUpdateManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected JSONObject reportError(String json) throws JSONException {
        return parseJson(json);
    }

    protected JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }
}
