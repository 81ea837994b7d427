// Stand-in for the Alipay share SDK: Alipay's answer (0 ok, -2 cancelled, -3 send failed, -4 denied).
package com.alipay.share.sdk.openapi;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
