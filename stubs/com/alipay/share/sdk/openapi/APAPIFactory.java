// Stand-in for the Alipay share SDK. There is no Alipay client here: share is not rebuilt, the
// client reports itself missing, nothing is sent, and an intent handed back reads "send failed".
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class APAPIFactory {

    public static IAPApi createZFBApi(Context context, String appId) {
        return new IAPApi() {
            @Override
            public boolean isZFBAppInstalled() {
                return false;
            }

            @Override
            public boolean isZFBSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                resp.errCode = -3;
                resp.errStr = "Alipay is not installed";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
