/*
 * Umeng registration listener that only logs the outcome. On success it logs the device token with
 * the current account user name.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.umeng.message.IUmengRegisterCallback;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LOG;

class UmengRegisterListener implements IUmengRegisterCallback {

    final UmengPushChannel owner;

    UmengRegisterListener(UmengPushChannel pushChannel) {
        owner = pushChannel;
    }

    @Override
    public void onSuccess(String deviceToken) {
        LOG.I("UmengPushAgent", "onSuccess deviceToken:" + deviceToken + " getUserName:" + Account.getInstance().getUserName());
    }

    @Override
    public void onFailure(String s, String s1) {
        // Failure is logged with both arguments and causes no retry or state change.
        LOG.I("UmengPushAgent", "onFailure s:" + s + " s1:" + s1);
    }
}
