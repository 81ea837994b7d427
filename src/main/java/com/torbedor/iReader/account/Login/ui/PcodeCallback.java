package com.torbedor.iReader.account.Login.ui;

/**
 * Told when the user asks for a verification code: type 0 by SMS, 1 by voice call.
 */
public interface PcodeCallback {
    void onCode(String phone, int type);
}
