/*
 * Turns network results for an auto-register request into a retry or a listener result on the
 * owning RegisterAccount. Type 0 calls autoRegister again while the shared retryCount is below
 * three, then reports failure with -1. Type 5 parses the reply and reports its outcome with the
 * owner's errorCode. Both branches act only when owner.isCancelled() returns true.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.NetCallback;

class AutoRegisterCallback implements NetCallback {

    final RegisterAccount owner;
    
    AutoRegisterCallback(RegisterAccount host) {
        owner = host;
    }
 
    @Override
    public void onResult(int type, Object briefData) {
        switch (type) {
        case 0:
            if (owner.isCancelled()) {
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
                boolean ret = owner.parseAutoRegisterResponse((String) briefData);
                if (owner.listener != null) {
                    owner.listener.onResult(ret, owner.errorCode);
                }
            }
            break;
        default:
            break;
        }
    }

}
