/*
 * Turns a QQ login result into a saved ThirdAuthToken for the hosting ZYAuthorActivity. onComplete
 * checks the response code, loads openid, access_token and expires_in into a Tencent instance,
 * reads them back into a token, stores it under the activity's authorType and finishes the
 * activity with it. A bad response, an SDK error or a cancel ends the activity through its
 * matching finish method instead.
 */
package com.torbedor.iReader.thirdAuthor;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录结果监听器。
 */
class QqLoginListener implements IUiListener {
    final ZYAuthorActivity activity;

    QqLoginListener(ZYAuthorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        try {
            JSONObject jsonResponse = (JSONObject) response;
            // A ret other than "0" is rethrown as a JSONException carrying the server's msg (empty
            // when absent), so it reaches finishWithError through the same catch as a missing key.
            if (!"0".equals(jsonResponse.getString("ret"))) {
                throw new JSONException(jsonResponse.optString("msg", ""));
            }
            String openId = jsonResponse.getString("openid");
            String accessToken = jsonResponse.getString("access_token");
            String expiresIn = jsonResponse.getString("expires_in");

            Tencent tencent = Tencent.createInstance(
                    ThirdAuthManager.getAppKey(activity.getApplicationContext(), "qq"),
                    activity.getApplicationContext());
            tencent.setAccessToken(accessToken, String.valueOf(expiresIn));
            tencent.setOpenId(openId);

            // The token is read back from the filled Tencent instance and saved before the
            // activity finishes with it.
            ThirdAuthToken token = new ThirdAuthToken("qq");
            token.uid = tencent.getOpenId();
            token.accessToken = tencent.getQQToken().getAccessToken();
            token.expiresIn = tencent.getExpiresIn();
            ThirdAuthStore.saveToken(activity.getApplicationContext(), activity.authorType, token);
            activity.finishWithToken(token);
        } catch (JSONException e) {
            activity.finishWithError(e.getMessage());
        }
    }

    @Override
    public void onError(UiError error) {
        // A null UiError is passed on as a null message.
        String errorMsg = error == null ? null : error.errorMessage;
        activity.finishWithError(errorMsg);
    }

    @Override
    public void onCancel() {
        activity.finishCancelled();
    }
}
