package com.torbedor.iReader.thirdAuthor;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The link to WeChat, registered with the app's WeChat key.
 */
public class WeixinApiHelper {
    /** First WeChat API level that shares to the timeline. */
    private static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;
    /** Free space WeChat needs to take a shared file. */
    private static final long MIN_FREE_BYTES = 1024L * 1024L;

    private static IWXAPI api;

    public static IWXAPI createApi(Context context) {
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), ThirdAuthManager.getAppKey(context, "weixin"));
    }

    public static synchronized IWXAPI getWeixinApi(Context context) {
        if (api == null) {
            api = createApi(context);
        }
        api.registerApp(ThirdAuthManager.getAppKey(context, "weixin"));
        return api;
    }

    public static boolean isAppInstalled(Context context, IWXAPI wxApi) {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    public static boolean isSupportTimeline(Context context, IWXAPI wxApi) {
        return wxApi != null && wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK_INT;
    }

    public static boolean hasEnoughSpace(Context context, IWXAPI wxApi) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes() >= MIN_FREE_BYTES;
        } catch (Exception e) {
            return true;
        }
    }
}
