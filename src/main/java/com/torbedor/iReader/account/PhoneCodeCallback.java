/*
 * Passes the result of a verification-code request back to the PhoneCodeRequest listener, along
 * with the send mode that request used. On type 0 it reports failure with code -1, the last
 * message and the stored interval. On type 5 it parses the reply and reports the remains value
 * instead.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.NetCallback;

class PhoneCodeCallback implements NetCallback {

    final int transMode;
    final PhoneCodeRequest owner;

    PhoneCodeCallback(PhoneCodeRequest host, int trans) {
        owner = host;
        transMode = trans;
    }

    @Override
    public void onResult(int type, Object briefData) {
        switch (type) {
        case 0:
            if (owner.listener != null) {
                owner.listener.onResult(false, -1, owner.responseMsg, transMode, owner.interval);
            }
            break;
        case 5:
            boolean success = owner.parseResponse((String) briefData);
            if (owner.listener != null) {
                owner.listener.onResult(success, owner.responseCode, owner.responseMsg, transMode, owner.remains);
            }
            break;
        default:
            break;
        }
    }
}
