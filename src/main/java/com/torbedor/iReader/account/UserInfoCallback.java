/*
 * Forwards the outcome of a user-info request. Type 0 sends the listener a failure Bundle with
 * errno -1. Type 5 hands the reply to UserInfoLoader.parseResponse, which notifies the listener
 * itself. Other types are ignored.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

import com.torbedor.net.NetCallback;

class UserInfoCallback implements NetCallback {

    final UserInfoLoader owner;
    
    UserInfoCallback(UserInfoLoader host) {
        owner = host;
    }

    @Override
    public void onResult(int type, Object briefData) {
        switch (type) {
        case 0:
            if (owner.listener != null) {
                Bundle result = new Bundle();
                result.putInt("errno", -1);
                
                owner.listener.onResult(false, result);
            }
            break;
        case 5:
            owner.parseResponse((String) briefData);
            break;
        default:
            break;
        }
    }
    
}
