/*
 * Receives the outcome of sending the login SMS. Type 0 fails the login with ERROR_FAILED2, but
 * only when a listener is set. Type 1 starts a new SmsLoginThread to poll for the result. Other
 * types are ignored.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.PhoneBindManager;

class SmsSendCallback implements PhoneBindManager.PhoneBindCallback {

    final SmsLogin owner;
    
    SmsSendCallback(SmsLogin host) {
        owner = host;
    }
    
    @Override
    public void onResult(int type, Object obj) {
        if (type == 0) {
            // 发送短信失败
            if (owner.listener != null) {
                owner.onLoginFailed(SmsLogin.ERROR_FAILED2);
            }
        } else if (type == 1) {
            // 发送短信成功，开始轮询登录结果
            owner.new SmsLoginThread().start();
        }
    }
}
