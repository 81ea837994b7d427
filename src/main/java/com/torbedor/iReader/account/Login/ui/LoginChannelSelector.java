package com.torbedor.iReader.account.Login.ui;

/**
 * The channels a user can log in through besides phone and password.
 */
public interface LoginChannelSelector {
    enum LoginChannel {
        qq, sina, weixin, sms
    }
}
