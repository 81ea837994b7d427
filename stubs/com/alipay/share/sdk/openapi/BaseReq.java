// Stand-in for the Alipay share SDK: a request between Alipay and the app.
package com.alipay.share.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
