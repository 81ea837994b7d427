// Stand-in for the Alipay share SDK: receives Alipay's requests and answers.
package com.alipay.share.sdk.openapi;

public interface IAPAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
