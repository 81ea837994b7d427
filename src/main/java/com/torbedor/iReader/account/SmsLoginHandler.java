/*
 * Runs SmsLogin's completion methods on the thread that created the handler. MSG_SUCCESS calls
 * onSmsLoginSuccess, MSG_TIMEOUT calls onLoginFailed with the error code in arg1, and other
 * messages are ignored.
 */
package com.torbedor.iReader.account;

import android.os.Handler;
import android.os.Message;

class SmsLoginHandler extends Handler {

    final SmsLogin owner;
    
    SmsLoginHandler(SmsLogin host) {
        owner = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 登录成功
        case SmsLogin.MSG_SUCCESS:
            owner.onSmsLoginSuccess();
            break;
        // 登录超时，arg1 为错误码
        case SmsLogin.MSG_TIMEOUT:
            owner.onLoginFailed(msg.arg1);
            break;
        default:
            break;
        }
    }

}
