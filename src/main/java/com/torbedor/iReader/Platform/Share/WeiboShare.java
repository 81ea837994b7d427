/*
 * Shares a request to Weibo through WeiboShareActivity. execute() checks that the Weibo client is
 * installed and starts third-party authorization, and WeiboAuthListener then calls release() or
 * cancel(). release() picks the page URL for the request type and, when there is one, shortens it
 * through the short_url API with ShortenCallback. Both paths end in shareContent(), which fits the
 * prefix, the text, a fixed @ suffix and the URL into 140 characters and launches the activity.
 * The outcome comes back later through handleShareResult().
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.AuthListener;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.PlatformLogin;
import com.torbedor.iReader.account.ThirdPartyLoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CachingHttpTask;
import com.torbedor.net.NetCallback;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShare extends ShareHandler {
    public WeiboShare(Context mContext, MessageReq shareReq){
        super(mContext,shareReq);
    }
    @Override
    public boolean isAvailable() {
        return ThirdAuthManager.isAuthorized(context, "weibo");
    }

    @Override
    public void release() {
        // 1.先判断微博是否已安装
        // 2.再判断 share url是否已被短网址化
        // 3.最后再分享
        if (!isWeiboInstalled(context)){
            onShareFailure(2, APP.getString((R.string.tip_no_weibo)));
            return;
        }
        if(req instanceof ShareLocalImageContent){
            shareUrl = ((ShareLocalImageContent)req).pageUrl;
            // Local-image shares fall back to the default share URL, so they carry a link even
            // without a page URL; ShareImageReq keeps its pageUrl even when it is empty.
            if(StringUtil.isEmpty(shareUrl)) shareUrl = ShareUtil.getDefaultShareURL();
        } else if(req instanceof ShareImageReq){
            shareUrl = ((ShareImageReq)req).pageUrl;
        } else if(req instanceof MessageReqNote){

        } else if(req instanceof MessageReqImage){

        }
        // Without a URL the text is shared at once; otherwise sharing continues asynchronously in
        // ShortenCallback once the short-URL request returns.
        if(StringUtil.isEmpty(shareUrl)){
            shareContent();
        } else{
            shortenAndShare(shareUrl);
        }

    }

    private void shortenAndShare(String shareUrl) {
        String[] urlArr = new String[]{shareUrl};
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The stored Weibo access token authorizes the short_url call, and the long URL goes in
        // url_long.
        params.put(ACCESS_TOKEN_KEY, ThirdAuthManager.getAccessToken(context, "weibo"));
        params.put(URL_LONG_KEY, urlArr[0]);
        // The response reaches ShortenCallback, which stores the short URL in shareUrl and calls
        // shareContent(), or else reports a failure.
        CachingHttpTask task = new CachingHttpTask(shortenCallback);
        task.post(SHORTEN_URL, params);
    }

    private NetCallback shortenCallback = new ShortenCallback(this);

    private IAccountChangeCallback accountCallback = new WeiboAccountChangeListener(this);

    private AuthListener authListener = new WeiboAuthListener(this);

    /**
     * Character budget for the whole status: prefix, text, suffix and URL.
     */
    private static final int MAX_LENGTH = 140;

    private static final String SHORTEN_URL = "https://api.weibo.com/2/short_url/shorten.json";

    private static final String ACCESS_TOKEN_KEY = "access_token";

    private static final String URL_LONG_KEY = "url_long";

    public static final String STATUS_KEY = "status";

    public static final String PIC_KEY = "pic";

    /***
     * 组建状态参数
     */
    private LinkedHashMap<String, String> buildStatusParams(Context context, String statusStr) {
        LinkedHashMap<String, String> statusParams = new LinkedHashMap<String, String>();
        statusParams.put(ACCESS_TOKEN_KEY, ThirdAuthManager.getAccessToken(this.context, "weibo"));
        statusParams.put(STATUS_KEY, statusStr);
        return statusParams;
    }

    /**
     * 解析分享消息的错误，暂时只解析重复错误
     *
     * @param errResponse
     *            错误信息
     * @return 0=成功，1=重复，2=失败
     */
    private int parseWeiboError(String errResponse) {
        // Starts as failure (2): a response with no error_code is success (0), error_code 20019 is
        // a duplicate (1), and any other code or unparsable JSON stays 2.
        int result = 2;
        try {
            JSONObject errMsg = new JSONObject(errResponse);
            if (errMsg.has("error_code")) {// 是错误码的话
                String errCode = errMsg.getString("error_code");
                if (errCode.equals("20019")) {// 重复错误码
                    result = 1;
                }
            } else {
                result = 0;
            }
        } catch (Exception e) {
        }
        return result;
    }

    // 分享内容截短
    private String truncateContent(String content, int urlLength) {
        int len = content.length();
        StringBuilder contentStr = new StringBuilder();
        // Room left for the text. When it is exceeded, mostLength - 3 characters are kept plus
        // "..."; e.g. urlLength 30 gives mostLength 110, so a 200-character text becomes 107
        // characters + "..." = 110.
        int mostLength = MAX_LENGTH - urlLength;
        if (len > mostLength) {
            contentStr.append(content.substring(0, mostLength - 3));
            contentStr.append("...");
        } else {
            contentStr.append(content);
        }

        return contentStr.toString();
    }

    /**
     * URL appended to the status; set by release() or by ShortenCallback with the short form, and
     * read by shareContent().
     */
    String shareUrl;

    final String parseShortUrl(String result) {
        String shortUrl = null;
        try {
            JSONObject jo = new JSONObject(result);
            JSONArray ja = jo.getJSONArray("urls");
            JSONObject json = ja.getJSONObject(0);
            // Only the first entry of urls is read. A result other than "true" leaves shortUrl
            // null, while malformed JSON returns an empty string.
            if ("true".equals(json.getString("result"))) {
                shortUrl = json.getString("url_short");
            }
        } catch (JSONException e) {
            shortUrl = "";
            e.printStackTrace();
        }
        return shortUrl;
    }

    @Override
    public void execute() {
        // 若未登录，则先登录
        // 微博没安装
        if (!isWeiboInstalled(context)) {
            onShareFailure(2, APP.getString((R.string.tip_no_weibo)));
            return;
        }
        // Authorization results go to authListener, which continues with release() or cancel(),
        // and account changes are checked by accountCallback.
        PlatformLogin weixinLogin = new PlatformLogin();
        weixinLogin.setListener(authListener);
        weixinLogin.setChangeCallback(accountCallback);
        ThirdPartyLoginHelper helper = new ThirdPartyLoginHelper(weixinLogin);
        helper.startThirdPartyAuth(context, "weibo");
    }

    final void shareContent() {
        // Null becomes empty, so the length check and the final concatenation never print "null".
        shareUrl = shareUrl == null ? "" : shareUrl;
        int len = 0;
        if (!StringUtil.isEmpty(shareUrl)) {
            len = shareUrl.length();
        }

        StringBuilder content = new StringBuilder();

        // The speaker prefix is skipped for the default web speaker; otherwise an empty speaker is
        // replaced by the read_share_content text.
        if (!ShareUtil.isDefaultWebSpeaker(req.mSpeaker)) {
            if (StringUtil.isEmpty(req.mSpeaker)) {
                content.append(context.getString(R.string.read_share_content));
            } else {
                content.append(req.mSpeaker);
            }
        }
        content.append(req.mContent);
        // The reserved length covers the URL and the suffix, so after both are appended the status
        // stays within MAX_LENGTH.
        String newContent = truncateContent(content.toString(), len + "@示例书城 ".length());
        // req.mContent is overwritten with the final status, so the request no longer holds the
        // original text.
        req.mContent = newContent;
        req.mContent += "@示例书城 " + shareUrl;

        // Only MessageReqImage requests send a picture; an empty pic is left out of the intent.
        String picUrl = req instanceof MessageReqImage ? ((MessageReqImage) req).mImageURL : "";
        startShareActivity(req.mContent, picUrl);
    }

    /**
     * 开启界面，进行微博分享
     *
     * @param status
     *            分享的消息
     * @param pic
     *            分享的图片
     */
    private void startShareActivity(String status, String pic) {
        Intent shareIntent = new Intent();
        shareIntent.setClass(context, WeiboShareActivity.class);
        if (!TextUtils.isEmpty(status)) {
            shareIntent.putExtra(STATUS_KEY, status);
        }
        if (!TextUtils.isEmpty(pic)) {
            shareIntent.putExtra(PIC_KEY, pic);
        }
        context.startActivity(shareIntent);
    }

    /**
     * 解析微博分享的状态
     *
     * @param token
     *            分享状态令牌
     */
    public void handleShareResult(int token) {
        // 0 is success, 1 is a user cancel and 2 is a failure; both failures use code 2 with
        // different messages, and other tokens are ignored.
        switch (token) {
            case 0:
                onShareSuccess();
                break;
            case 1:
                onShareFailure(2, context != null ? context.getString(R.string.user_cancel)
                        : "已取消");
                break;
            case 2:
                onShareFailure(2, context != null ? context.getString(R.string.share_fail)
                        : "分享失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void reset() {
        super.reset();
    }

    /**
     * 微博是否已安装
     *
     * @return true=已安装，false=未安装
     */
    public static boolean isWeiboInstalled(Context context) {
        boolean result = false;

        try {
            Context appContext = context.getApplicationContext();
            PackageManager packManager = appContext.getPackageManager();
            // Any error while querying packages, as well as a missing PackageManager, makes the
            // check report that the client is not installed.
            if(packManager == null)
                return false;
            List<PackageInfo> packageInfos = packManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfos) {
                // Lower-casing with a fixed English locale keeps locale-specific case rules out of
                // the package-name comparison.
                String pkgName = packageInfo.packageName.toLowerCase(Locale.ENGLISH);
                if ("com.sina.weibo".equals(pkgName)) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }

        return result;
    }
}
