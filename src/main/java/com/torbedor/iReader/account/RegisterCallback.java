/*
 * Handles network results for a normal register request. Type 0 retries through autoRegister while
 * retryCount is below three, then reports failure with -1. Type 5 parses the reply; on failure it
 * switches to autoRegister instead of reporting, so the listener then hears the outcome from
 * AutoRegisterCallback. Both cases act only when owner.isCancelled() returns true.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.NetCallback;

class RegisterCallback implements NetCallback {
    final RegisterAccount owner;

    RegisterCallback(RegisterAccount register) {
        owner = register;
    }

    @Override
    public void onResult(int type, Object briefData) {
        switch (type) {
        case 0:
            if (owner.isCancelled()) {
                // 自动重试三次
                if (owner.retryCount < 3) {
                    owner.retryCount++;
                    owner.autoRegister();
                } else {
                    if (owner.listener != null) {
                        owner.listener.onResult(false, -1);
                    }
                }
            }
            break;
        case 5:
            if (owner.isCancelled()) {
                // 解析结果
                boolean ret = owner.parseRegisterResponse((String) briefData);
                if (!ret) {
                    // 注册失败时改用自动注册
                    owner.autoRegister();
                } else {
                    if (owner.listener != null) {
                        owner.listener.onResult(ret, owner.errorCode);
                    }
                }
            }
            break;
        default:
            break;
        }
    }
}
