package com.torbedor.iReader.account.Login.ui;

/**
 * Told when the user taps "forgot password".
 */
public interface ForgetPwdListener {
    void onAction();
}
