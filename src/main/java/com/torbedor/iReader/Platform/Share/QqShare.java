/*
 * Shares a request to QQ chats or QZone through the Tencent SDK. execute runs the QQ third-party
 * login, and its callbacks (QqLoginCallback, AccountChangeListener) decide whether release is
 * called. release picks a path by the runtime type of req and builds a Bundle of title, summary,
 * target URL and image fields for shareToQQ or shareToQzone. Every SDK call reports back through
 * the shared QqUiListener. isAvailable must run before release, because it sets the small-screen
 * flag that the cover, image and note paths read.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.torbedor.iReader.account.AuthListener;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.PlatformLogin;
import com.torbedor.iReader.account.ThirdPartyLoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;

import java.util.ArrayList;

public class QqShare extends ShareHandler
{
    /**
     * Created once per handler with the QQ app key and bound to the given context.
     */
    private Tencent           tencent;
    /**
     * One listener instance serves every SDK call from this handler and forwards the outcome to
     * onShareSuccess or onShareFailure.
     */
    private IUiListener       qqListener    = new QqUiListener(this);

    private AuthListener      loginCallback = new QqLoginCallback(this);

    public IAccountChangeCallback accountChangeCallback = new AccountChangeListener(this);

    /**
     * Set by isAvailable when the network type is 2 or 4; stays false until isAvailable is first
     * called.
     */
    private boolean smallScreen;

    public QqShare(Context context, MessageReq req)
    {
        super(context, req);
        tencent = Tencent.createInstance(ThirdAuthManager.getAppKey(APP.getAppContext(), "qq"), context);
    }

    @Override
    public boolean isAvailable()
    {
        int type = Device.getNetType(context);
        smallScreen = type == 2 || type == 4;
        // Availability means QQ has already been authorised; the network type only feeds
        // smallScreen.
        return ThirdAuthManager.isAuthorized(context, "qq");
    }

    @Override
    public void release()
    {
        // These two locals are only read by the text and web-page path; the cover, note and image
        // branches return after handing off.
        String pageUrl = "";
        String imageUrl = "";
        if (req instanceof ShareLocalImageContent)
        {
            ShareLocalImageContent cover = (ShareLocalImageContent) req;
            pageUrl = cover.pageUrl;
            imageUrl = cover.mImageURL;
            shareCoverToQq(cover);
            return;
        } else if (req instanceof ShareImageReq)
        {
            ShareImageReq web = (ShareImageReq) req;
            pageUrl = web.pageUrl;
            imageUrl = web.mImageURL;
        } else if (req instanceof MessageReqNote)
        {
            MessageReqNote note = (MessageReqNote) req;
            imageUrl = note.mImageURL;
            shareNoteToQq(note);
            return;
        } else if (req instanceof MessageReqImage)
        {
            MessageReqImage image = (MessageReqImage) req;
            imageUrl = image.mImageURL;
            shareImageToQq(image);
            return;
        }
        // Reached for ShareImageReq and for any request that matches none of the checked types.
        Bundle params = new Bundle();
        params.putString("appName", context.getString(R.string.app_name));
        // The summary prefers mSummary and falls back to mContent when it is empty.
        params.putString("summary", StringUtil.isEmpty(req.mSummary) ? req.mContent : req.mSummary);
        params.putString("title", req.mTitle);
        if (req.mEnum == ShareEnum.QQ_ZONE && StringUtil.isBlank(pageUrl))
        {
            pageUrl = ShareUtil.getDefaultShareURL();
        }

        // QZone takes a list of image URLs, possibly empty, and a target URL that falls back to
        // the default share URL set above.
        if (req.mEnum == ShareEnum.QQ_ZONE)
        {
            ArrayList<String> imageUrls = new ArrayList<String>();
            if (!StringUtil.isEmpty(imageUrl))
            {
                imageUrls.add(imageUrl);
            }
            params.putStringArrayList("imageUrl", imageUrls);
            params.putString("targetUrl", pageUrl);
            params.putInt("req_type", 1);
            tencent.shareToQzone((Activity) context, params, qqListener);
        } else
        {
            if (!StringUtil.isEmpty(imageUrl))
            {
                if (imageUrl.toLowerCase().startsWith("http://"))
                {
                    params.putString("imageUrl", imageUrl);
                } else if (FILE.isExist(imageUrl))
                {
                    params.putString("imageUrl", imageUrl);
                }
            }
            // A chat share with no page URL targets the default share URL.
            params.putString("targetUrl", StringUtil.isEmpty(pageUrl) ? ShareUtil
                    .getDefaultShareURL() : pageUrl);
            params.putInt("req_type", 1);
            params.putInt("cflag", 2);
            tencent.shareToQQ((Activity) context, params, qqListener);
        }
    }

    private void shareCoverToQq(ShareLocalImageContent cover)
    {
        // On a small-screen network a local cover is swapped for a remote one: type 0 uses the
        // default cover store, and any other type is appended to the cover download URL, e.g. type
        // 7 gives URL_COVER_DOWNLOAD followed by 7.
        if (smallScreen && cover.isLocal())
        {
            if (cover.type == 0)
            {
                cover.mImageURL = ShareUtil.getDefaultCoverStore();
            } else if (cover.type != 0)
            {
                cover.mImageURL = URL.URL_COVER_DOWNLOAD + cover.type;
            }
        }
        Bundle params = new Bundle();
        params.putString("appName", context.getString(R.string.app_name));
        params.putString("summary", StringUtil.isEmpty(req.mSummary) ? req.mContent : req.mSummary);
        params.putString("title", req.mTitle);
        String url = (StringUtil.isEmpty(cover.pageUrl) ? ShareUtil.getDefaultShareURL() : cover.pageUrl);
        // Appends this handler's hashCode as the uique parameter, so the target URL carries a
        // per-instance value.
        url += "&uique=" + hashCode();
        if (req.mEnum == ShareEnum.QQ_ZONE)
        {
            // When hasImage is false, the default cover path replaces the image on both the QZone
            // and the chat path.
            if (!cover.hasImage())
            {
                cover.mImageURL = ShareUtil.getDefaultCoverPath();
            }
            // The cached copy is named by the MD5 of the image path inside the cache dir, and
            // mImageURL is rewritten to point at it, so the request refers to the cached file from
            // then on.
            if (cover.isLocal())
            {
                // 本地图片先存为缓存文件再分享
                String temp = PATH.getCacheDir() + MD5.getMD5(cover.mImageURL);
                Bitmap b = VolleyLoader.getInstance().get(cover.mImageURL, 0, 0);
                BitmapUtil.saveToFile(b, temp);
                BitmapUtil.recycle(b);
                cover.mImageURL = temp;
            }

            ArrayList<String> imageUrls = new ArrayList<String>();
            if (!StringUtil.isEmpty(cover.mImageURL))
            {
                imageUrls.add(cover.mImageURL);
            }
            params.putStringArrayList("imageUrl", imageUrls);
            params.putString("targetUrl", url);
            params.putInt("req_type", 1);
            tencent.shareToQzone((Activity) context, params, qqListener);
        } else
        {
            if (!cover.hasImage())
            {
                cover.mImageURL = ShareUtil.getDefaultCoverPath();
            }
            params.putString("imageUrl", cover.mImageURL);
            params.putString("targetUrl", url);
            params.putInt("req_type", 1);
            params.putInt("cflag", 2);
            tencent.shareToQQ((Activity) context, params, qqListener);
        }
    }

    private void shareImageToQq(MessageReqImage image)
    {
        // On a small-screen network a local image is refused with failure code 2 and the SDK is
        // not called.
        if (smallScreen && image.isLocal())
        {
            onShareFailure(2, context.getString(R.string.share_qq_wap_fail));
        } else
        {
            Bundle params = new Bundle();
            params.putString("appName", context.getString(R.string.app_name));
            params.putString("summary", StringUtil.isEmpty(req.mSummary) ? req.mContent
                    : req.mSummary);
            params.putString("title", req.mTitle);

            String targetUrl = ShareUtil.getDefaultShareURL();

            // QZone posts with req_type 1, the image in a list and the default share URL as
            // target.
            if (req.mEnum == ShareEnum.QQ_ZONE)
            {
                ArrayList<String> imageUrls = new ArrayList<String>();
                if (!StringUtil.isEmpty(image.mImageURL))
                {
                    imageUrls.add(image.mImageURL);
                }
                params.putStringArrayList("imageUrl", imageUrls);
                params.putString("targetUrl", targetUrl);
                params.putInt("req_type", 1);
                tencent.shareToQzone((Activity) context, params, qqListener);
            } else
            {
                // Chat shares send the image itself with req_type 5, as a local path or a network
                // URL; an image that is neither gets no image field and no req_type.
                if (image.isLocal())
                {
                    params.putString("imageLocalUrl", image.mImageURL);
                    params.putInt("req_type", 5);
                } else if (image.isNet())
                {
                    params.putString("imageUrl", image.mImageURL);
                    params.putInt("req_type", 5);
                }
                tencent.shareToQQ((Activity) context, params, qqListener);
            }
        }
    }

    private void shareNoteToQq(MessageReqNote note)
    {
        // Notes follow the same small-screen rule and QZone form as images, but a chat share
        // always passes the note image as a local path.
        if (smallScreen && note.isLocal())
        {
            onShareFailure(2, context.getString(R.string.share_qq_wap_fail));
        } else
        {
            Bundle params = new Bundle();
            params.putString("appName", context.getString(R.string.app_name));
            params.putString("summary", StringUtil.isEmpty(req.mSummary) ? req.mContent
                    : req.mSummary);
            params.putString("title", req.mTitle);

            String targetUrl = ShareUtil.getDefaultShareURL();

            if (req.mEnum == ShareEnum.QQ_ZONE)
            {
                ArrayList<String> imageUrls = new ArrayList<String>();
                if (!StringUtil.isEmpty(note.mImageURL))
                {
                    imageUrls.add(note.mImageURL);
                }
                params.putInt("req_type", 1);
                params.putStringArrayList("imageUrl", imageUrls);
                params.putString("targetUrl", targetUrl);
                params.putInt("req_type", 1);
                tencent.shareToQzone((Activity) context, params, qqListener);
            } else
            {
                params.putString("imageLocalUrl", note.mImageURL);
                params.putInt("req_type", 5);
                tencent.shareToQQ((Activity) context, params, qqListener);
            }
        }
    }

    @Override
    public void execute()
    {
        // Starts QQ authorisation. The login result reaches QqLoginCallback, which calls release
        // or cancel, and account switches are checked by AccountChangeListener.
        PlatformLogin platformLogin = new PlatformLogin();
        platformLogin.setListener(loginCallback);
        platformLogin.setChangeCallback(accountChangeCallback);
        ThirdPartyLoginHelper helper = new ThirdPartyLoginHelper(platformLogin);
        helper.startThirdPartyAuth(context, "qq");
    }
}
