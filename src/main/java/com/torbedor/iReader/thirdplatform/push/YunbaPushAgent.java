/*
 * Push channel with fixed identity values. Its app key comes from the push config, and its start,
 * stop, report and release methods do nothing.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

public class YunbaPushAgent extends BasePushAgent{

    @Override
    public String getAppKey() {
        return PushConfig.getValue("YUNBA_APPKEY");
    }

    @Override
    public String getName() {
        return "yunba";
    }

    @Override
    public void startPush(Context context) {
    }

    @Override
    public void reportMessage(Context context, String pushContent) {
    }

    @Override
    public void stopPush(Context context) {
    }

    @Override
    public int getPlatformId() {
        // The fixed platform id for this channel, which callers pass on to the server report.
        return 3;
    }

    @Override
    public void releasePush(Context context) {
    }

    @Override
    public boolean isDisabled() {
        return false;
    }
}
