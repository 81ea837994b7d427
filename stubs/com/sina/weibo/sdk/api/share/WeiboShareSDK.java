// Stand-in for the Weibo SDK. There is no Weibo client here: share is not rebuilt, and a request
// is answered at once with "failed" (errCode 2) to the activity that sent it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static final int ERR_FAIL = 2;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (activity instanceof IWeiboHandler.Response) {
                    BaseResponse response = new BaseResponse();
                    response.errCode = ERR_FAIL;
                    response.errMsg = "Weibo is not installed";
                    response.transaction = request.transaction;
                    ((IWeiboHandler.Response) activity).onResponse(response);
                }
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
