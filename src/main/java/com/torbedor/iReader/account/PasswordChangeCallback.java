/*
 * Sends the network result of a PasswordChanger request to its listener. Type 0 reports failure
 * with code -1 and the owner's current errorMsg. Type 5 parses the reply through
 * parseLoginResponse and reports that outcome with errorCode and errorMsg. Other types are
 * ignored.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.NetCallback;

class PasswordChangeCallback implements NetCallback {

    final PasswordChanger owner;
    
    PasswordChangeCallback(PasswordChanger host) {
        owner = host;
    }

    @Override
    public void onResult(int type, Object briefData) {
        switch (type) {
        case 0:
            if (owner.listener != null) {
                owner.listener.onResult(false, -1, owner.errorMsg);
            }
            break;
        case 5:
            boolean success = owner.parseLoginResponse((String) briefData);
            if (owner.listener != null) {
                owner.listener.onResult(success, owner.errorCode, owner.errorMsg);
            }
            break;
        default:
            break;
        }
    }
    
}
