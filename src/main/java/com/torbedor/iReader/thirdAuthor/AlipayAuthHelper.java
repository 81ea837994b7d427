package com.torbedor.iReader.thirdAuthor;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.IAPApi;
import com.torbedor.iReader.app.APP;

/**
 * The link to Alipay for sharing, registered with the app's "ap_share" key.
 */
public class AlipayAuthHelper {
    private static IAPApi api;

    public static IAPApi createApi() {
        return APAPIFactory.createZFBApi(APP.getAppContext(), ThirdAuthManager.getAppKey(APP.getAppContext(), "ap_share"));
    }

    public static synchronized IAPApi getApi() {
        if (api == null) {
            api = createApi();
        }
        return api;
    }

    public static boolean isInstalled() {
        return getApi().isZFBAppInstalled();
    }

    public static boolean isVersionSupported() {
        return getApi().isZFBSupportAPI();
    }
}
