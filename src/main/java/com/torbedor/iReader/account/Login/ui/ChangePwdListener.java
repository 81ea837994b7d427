package com.torbedor.iReader.account.Login.ui;

/**
 * Told when the change-password form is submitted with the old and the new password.
 */
public interface ChangePwdListener {
    void onAccountSubmit(String oldPassword, String newPassword);
}
