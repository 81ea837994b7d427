package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountService;
import com.torbedor.iReader.account.AuthToken;

import org.json.JSONObject;

/**
 * Authorises another app (started by AccountService) to act for the signed-in user: asks the user to
 * log in when needed, builds the app's token and hands it back to the waiting service.
 */
public class AuthorActivity extends Activity {
    static final int MSG_AUTH_TIMEOUT = 196608;
    static final int FLAG_TOKEN = 2;
    private static final int REQUEST_LOGIN = 28672;
    private static final long AUTH_TIMEOUT_MS = 60 * 1000L;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_AUTH_TIMEOUT) {
                authToken.setErrorno(-1);
                finishAuth(false);
            }
            return true;
        }
    });
    AuthToken authToken = new AuthToken();
    boolean authorized;
    private int flags;
    private String appId;
    private boolean showLogin;
    private boolean finished;
    private final LoginResultCallback tokenListener = new LoginResultCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getIntent().getStringExtra("appId");
        showLogin = getIntent().getBooleanExtra("showLogin", true);
        handler.sendEmptyMessageDelayed(MSG_AUTH_TIMEOUT, AUTH_TIMEOUT_MS);
        if (Account.getInstance().hasSession()) {
            requestToken();
        } else if (showLogin) {
            startLoginForResult();
        } else {
            finishAuth(false);
        }
    }

    private void requestToken() {
        authorized = true;
        tokenListener.onStart();
        AuthToken token = new AuthToken();
        try {
            JSONObject json = new JSONObject(Account.getInstance().buildAuthToken(appId));
            token.setUid(json.getString("uid"));
            token.setToken(json.getString("token"));
            tokenListener.onResult(true, 0, token, appId);
        } catch (Exception e) {
            // Not signed in any more, or the token could not be built: errorno 6 asks for a login.
            token.setErrorno(6);
            tokenListener.onResult(false, 6, token, appId);
        }
    }

    void startLoginForResult() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (Account.getInstance().hasSession()) {
                requestToken();
            } else {
                authToken.setErrorno(-10);
                finishAuth(false);
            }
        }
    }

    void markFlagDone(int flag) {
        flags |= flag;
        if ((flags & FLAG_TOKEN) != 0) {
            finishAuth(authToken != null && authToken.isValid());
        }
    }

    void finishAuth(boolean success) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        AccountService.onAuthFinished(appId, authToken, success);
        finish();
    }
}
