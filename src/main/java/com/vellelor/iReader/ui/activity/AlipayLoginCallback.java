/*
 * Reports the result of the platform login started by WelcomeActivity.loginWithAlipay. It shows
 * toasts, then on result or error marks the login step done and posts message 15 so the activity
 * re-evaluates whether it can launch.
 */
package com.vellelor.iReader.ui.activity;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.AuthListener;
import com.torbedor.iReader.app.APP;

class AlipayLoginCallback implements AuthListener {
    final WelcomeActivity activity;

    AlipayLoginCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        APP.showToast(APP.getString(R.string.use_alipay));
    }

    @Override
    public void onResult(boolean ifSuc, int code) {
        String message;
        if (ifSuc) {
            message = APP.getString(R.string.alipay_login_success);
        } else {
            message = APP.getString(R.string.alipay_login_failed);
        }
        // Bit 1 is WelcomeActivity's FLAG_LOGIN; message 15 then compares doneFlags against
        // requiredFlags.
        activity.doneFlags |= 1; // 登录完成
        APP.showToast(message);
        activity.handler.sendEmptyMessage(15);
    }

    @Override
    public void onError() {
        activity.doneFlags |= 1; // 登录完成
        activity.handler.sendEmptyMessage(15);
    }
}
