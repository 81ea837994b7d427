package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.idea.ActionObservable;

/**
 * Lets the login presenters listen through ActionManager (which takes ActionReceivers only):
 * every broadcast is handed to a LoginBroadReceiver, which reads the login result extras.
 */
class LoginActionReceiver extends ActionObservable.ActionReceiver {
    private final LoginBroadReceiver delegate;

    LoginActionReceiver(LoginBroadReceiver.LoginResultListener listener) {
        this.delegate = new LoginBroadReceiver(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        delegate.onReceive(context, intent);
    }
}
