/*
 * Umeng stop callback that clears the channel's shared enabled flag when the stop succeeds.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.umeng.message.IUmengCallback;
import com.torbedor.iReader.tools.LOG;

class UmengStopPushCallback implements IUmengCallback {

    final UmengPushChannel owner;

    UmengStopPushCallback(UmengPushChannel pushChannel) {
        owner = pushChannel;
    }

    @Override
    public void onSuccess() {
        UmengPushChannel.pushEnabled = false;
        LOG.I("UmengPushAgent", "stopPush onSuccess:" + UmengPushChannel.pushEnabled);
    }

    @Override
    public void onFailure(String s, String s1) {
        // A failed stop leaves the enabled flag as it was.
        LOG.I("UmengPushAgent", "stopPush onFailure s:" + s);
    }
}
