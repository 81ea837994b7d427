/*
 * Umeng start callback that records in the channel's shared static flag whether push was enabled.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.umeng.message.IUmengCallback;
import com.torbedor.iReader.tools.LOG;

class UmengStartPushCallback implements IUmengCallback {

    final UmengPushChannel owner;

    UmengStartPushCallback(UmengPushChannel pushChannel) {
        owner = pushChannel;
    }

    @Override
    public void onSuccess() {
        UmengPushChannel.pushEnabled = true;
        LOG.I("UmengPushAgent", "startPush onSuccess:" + UmengPushChannel.pushEnabled);
    }

    @Override
    public void onFailure(String s, String s1) {
        // A failed start clears the flag, so it reads false even if push had been enabled before.
        UmengPushChannel.pushEnabled = false;
        LOG.I("UmengPushAgent", "startPush onFailure s: " + s);
    }
}
