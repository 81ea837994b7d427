/*
 * Broadcast receiver that acts only on the refresh action named below. On that action it calls
 * WeixinApiHelper.getWeixinApi with the receiving context. A missing or empty action, or any other
 * action, is ignored.
 */
package com.vellelor.iReader.xdxssq.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.thirdAuthor.WeixinApiHelper;
import com.torbedor.iReader.tools.StringUtil;

public class WxRegisterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The empty check runs before equals is called on the action.
        if (StringUtil.isEmpty(action)) {
            return;
        }
        if (action.equals("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")) {
            // The returned API object is discarded; the call matters only for what it does.
            WeixinApiHelper.getWeixinApi(context);
        }
    }

}
