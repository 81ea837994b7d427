/*
 * Umeng alias tracking callback that logs the result and stores it in the channel's static alias
 * flag, whether the call succeeded or failed.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.umeng.message.UTrack;
import com.torbedor.iReader.tools.LOG;

class UmengTrackCallback implements UTrack.ICallBack {

    final UmengPushChannel owner;

    UmengTrackCallback(UmengPushChannel pushChannel) {
        owner = pushChannel;
    }

    @Override
    public void onMessage(boolean isSuccess, String message) {
        LOG.I("UmengPushAgent", "isSuccess:" + isSuccess + "," + message);
        UmengPushChannel.aliasSet = isSuccess;
    }
}
