package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.account.LoginType;

/**
 * Told when a login form is submitted: the kind of login, the account (or phone) and the password
 * (or code).
 */
public interface OnLoginSubmitListener {
    void onSubmit(LoginType loginType, String userName, String password);
}
