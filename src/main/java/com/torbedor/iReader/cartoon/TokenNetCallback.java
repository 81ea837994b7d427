/*
 * Turns the network result of a token request into a DrmState result, which wakes the waiting
 * CartoonDrmTask.
 */
package com.torbedor.iReader.cartoon;

import android.text.TextUtils;

import com.torbedor.net.NetCallback;

class TokenNetCallback implements NetCallback {
    final CartoonDrmTask task;

    TokenNetCallback(CartoonDrmTask cartoonDrmTask) {
        this.task = cartoonDrmTask;
    }

    @Override
    public void onResult(int i, Object obj) {
        switch (i) {
            case 0:
                this.task.setResult(4, -1, obj == null ? null : (String) obj);
                return;
            case 5:
                // A non-empty token means success; otherwise the code, message and msgType
                // gathered by the task are reported.
                if (!TextUtils.isEmpty(this.task.parseTokenResponse((String) obj))) {
                    this.task.setResult(2, 0, "");
                    return;
                } else {
                    this.task.setResult(4, this.task.errorCode, this.task.errorMsg, this.task.msgType);
                    return;
                }
            default:
                // Other result codes set nothing, so the waiting thread keeps waiting.
                return;
        }
    }
}
