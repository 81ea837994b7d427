/*
 * Handles the response of RelationManager.openReadBook by running the returned string as a command
 * through a new JavascriptAction, and ignores errors.
 */
package app.audio.entry;

import com.torbedor.iReader.idea.EmptyHttpCallback;
import com.torbedor.iReader.idea.HttpResult;
import com.torbedor.iReader.online.JavascriptAction;

class CommandCallback extends EmptyHttpCallback<String> {
    final RelationManager owner;

    CommandCallback(RelationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(HttpResult<String> result) {
        JavascriptAction action = new JavascriptAction();
        action.do_command(result.data);
    }

    @Override
    public void onError(int code, String msg) {
    }
}
