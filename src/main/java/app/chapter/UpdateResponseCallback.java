/*
 * Receives the chapter update reply for BookUpdateManager. Results are applied in the background
 * step, so onSuccess has nothing left to do. An error sends message 116 with -1, as other failures
 * do.
 */
package app.chapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.EmptyHttpCallback;
import com.torbedor.iReader.idea.HttpResult;

import org.json.JSONObject;

class UpdateResponseCallback extends EmptyHttpCallback<JSONObject> {
    final BookUpdateManager owner;

    UpdateResponseCallback(BookUpdateManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public HttpResult processInBackground(
            HttpResult<JSONObject> result) {
        owner.applyUpdateResult(result.data);
        return super.processInBackground(result);
    }

    @Override
    public void onSuccess(HttpResult<JSONObject> result) {
    }

    @Override
    public void onError(int errCode, String msg) {
        APP.sendMessage(116, -1);
    }
}
