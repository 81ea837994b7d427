// Stand-in for the China Mobile passport SDK: hands a service answer to the app's listener as JSON.
package cm.pass.sdk.auth;

import java.util.Map;

import callback.AuthResultCallback;

class PushMessageHandler implements AuthResultCallback {
    final AuthnHelper helper;
    final ResultListener listener;

    PushMessageHandler(AuthnHelper helper, ResultListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onComplete(boolean success, String status, String data, Map<String, String> extra) {
        listener.onResult(AuthRequest.buildDataResult(status, data, extra));
    }
}
