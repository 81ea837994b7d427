/*
 * reportError passes the body to parseJson, which returns it unchanged;
 * RelationManager.openReadBook pairs this channel with CommandCallback.
 */
package app.audio.entry;

import com.torbedor.iReader.idea.HttpJsonChannel;

import org.json.JSONException;

class PlainStringRequest extends HttpJsonChannel {
    final RelationManager owner;

    PlainStringRequest(RelationManager owner) {
        this.owner = owner;
    }

    @Override
    protected Object reportError(String s) throws JSONException {
        return parseJson(s);
    }

    protected String parseJson(String s) throws JSONException {
        return s;
    }
}
