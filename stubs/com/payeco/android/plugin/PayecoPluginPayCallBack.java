// Stand-in for the Payeco payment plug-in: the payment's answer.
package com.payeco.android.plugin;

public interface PayecoPluginPayCallBack {
    void callBack(String resultStr, String errCode, String errMsg);
}
