/*
 * Receives the outcome of a token request and either marks step 2 done on the activity or, for one
 * kind of failure, starts login again.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.account.AuthToken;
import com.torbedor.iReader.account.TokenListener;
import com.torbedor.iReader.app.Device;

class LoginResultCallback implements TokenListener {
    final AuthorActivity activity;

    LoginResultCallback(AuthorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(boolean success, int errorCode, AuthToken token, String message) {
        if (success) {
            // On success the returned token replaces the activity's token.
            this.activity.authToken = token;
            this.activity.markFlagDone(2);
        } else if (!success && this.activity.authorized && -1 != Device.getNetType()) {
            if (!(token == null || this.activity.authToken == null)) {
                this.activity.authToken.setErrorno(token.getErrorno());
            }
            // Error number 6 on the returned token leads to startLoginForResult instead of marking
            // the step done. Every other failure, including a null token, marks step 2 done.
            if (token == null || token.getErrorno() != 6) {
                this.activity.markFlagDone(2);
            } else {
                this.activity.startLoginForResult();
            }
        } else {
            // Otherwise the error number is copied onto the existing token when both tokens are
            // non-null, and the step is then marked done.
            if (!(token == null || this.activity.authToken == null)) {
                this.activity.authToken.setErrorno(token.getErrorno());
            }
            this.activity.markFlagDone(2);
        }
    }
}
