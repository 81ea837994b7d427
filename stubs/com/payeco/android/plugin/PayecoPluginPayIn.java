// Stand-in for the Payeco payment plug-in. Payment is not rebuilt: nothing is paid and the answer is
// always "not paid" (an error code, no result).
package com.payeco.android.plugin;

import android.app.Activity;

import java.util.Map;

public class PayecoPluginPayIn {

    public static void doPay(Activity activity, Map<String, String> params, PayecoPluginPayCallBack callBack) {
        callBack.callBack(null, "9999", "payment unavailable: not paid");
    }
}
