// Stand-in for the Alipay app's payment, which answers unpaid.
package com.torbedor.iReader.online.ui;

import android.app.Activity;

import com.torbedor.iReader.app.APP;

/**
 * Pays a fee page's order through the Alipay app (message 617 carries its pay info); the result
 * comes back as message 613, "resultStatus={code};...", 9000 meaning paid. The Alipay app is no
 * part of this build, so the payment is answered as not made (6001, cancelled).
 */
public class ReFeeLauncher {
    public void launch(Activity activity, String payInfo, int purpose, int isFullOrder) {
        APP.sendMessage(613, "resultStatus={6001};memo={};result={}");
    }
}
