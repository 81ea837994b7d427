package com.torbedor.iReader.account.Login.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "login finished" broadcast (extras "loginSuccess" and "needFinishAnimation") and
 * tells its screen to close, with or without the closing animation.
 */
public class LoginBroadReceiver extends BroadcastReceiver {

    public interface LoginResultListener {
        void onLoginFinishedAnimated(boolean success);

        void onLoginFinished(boolean success);
    }

    private final LoginResultListener listener;

    public LoginBroadReceiver(LoginResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null) {
            return;
        }
        boolean success = intent.getBooleanExtra("loginSuccess", false);
        if (intent.getBooleanExtra("needFinishAnimation", false)) {
            listener.onLoginFinishedAnimated(success);
        } else {
            listener.onLoginFinished(success);
        }
    }
}
