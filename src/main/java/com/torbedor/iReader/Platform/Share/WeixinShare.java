/*
 * Sends a share request to WeChat through the Tencent SDK. release() checks the network, free
 * space, installation and timeline support in that order, and reports failure code 6 on the first
 * unmet condition. It then builds a SendMessageToWX.Req with fillRequest() and sends it.
 * fillRequest() sets the scene and picks one fill method by the share request's type. Each fill
 * method attaches a media object, a thumbnail and a typed transaction id, and returns false if
 * anything throws, in which case nothing is sent. execute() does nothing.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Bitmap;

import com.vellelor.xincao.xdxssq.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.thirdAuthor.WeixinApiHelper;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

public class WeixinShare extends ShareHandler {

    public WeixinShare(Context mContext, MessageReq shareReq) {
        super(mContext, shareReq);
    }

    @Override
    public boolean isAvailable() {
        // Always true, unlike WeiboShare, which requires a stored authorization.
        return true;
    }

    @Override
    public void release() {
        // 无网络
        if (Device.getNetType() == -1) {
            // A getNetType() of -1 is treated as no network, and the request is never built.
            onShareFailure(6, this.context.getString(R.string.share_fail));
            return;
        }
        // One SDK api object serves the capability checks and the final sendReq.
        IWXAPI api = WeixinApiHelper.createApi(this.context);
        // 拿到api是否支持某些api level
        boolean supportMultiple = WeixinApiHelper.isSupportTimeline(this.context, api);
        boolean appInstalled = WeixinApiHelper.isAppInstalled(this.context, api);
        boolean spaceEnough = WeixinApiHelper.hasEnoughSpace(this.context, api);
        // Free space is checked before installation, so a missing client on a device with low
        // space reports the space message.
        if (!spaceEnough) {
            onShareFailure(6, this.context.getString(R.string.WXAppInstalled_noSpace));
            return;
        }
        if (!appInstalled) {
            onShareFailure(6, this.context.getString(R.string.WXAppInstalled_api_low_friend_fail));
        } else {
            // WEIXIN_FRIEND posts to the timeline scene, which needs supportMultiple; session
            // shares do not.
            if (appInstalled && req.mEnum == ShareEnum.WEIXIN_FRIEND && !supportMultiple) {
                onShareFailure(6, this.context.getString(R.string.WXAppInstalled_api_low_friend_fail));
                return;
            }
            SendMessageToWX.Req shareReq = new SendMessageToWX.Req();
            // A false result means a fill method threw or rejected the file, and no request is
            // sent then.
            boolean success = fillRequest(shareReq);
            if (success) {
                if (req.mEnum == ShareEnum.WEIXIN_FRIEND) {// 朋友圈的统计和其他不同，单独走
                    // The WEIXIN_FRIEND share is counted here, before sending and without waiting
                    // for the SDK's response.
                    sendShareResult();// 发送分享统计
                }
                api.sendReq(shareReq);// 发送请求
            }
        }

    }


    /**
     * Edge length in pixels of the square thumbnail scaled from the share image.
     */
    private static final int THUMB_SIZE = 106;

    /**
     * @param shareReq
     * @return 是否填充成功
     */
    private boolean fillRequest(SendMessageToWX.Req shareReq) {
        boolean result = true;
        WXMediaMessage message = new WXMediaMessage();
        shareReq.message = message;
        // WEIXIN_FRIEND goes to the timeline, and every other enum goes to a session.
        shareReq.scene = req.mEnum == ShareEnum.WEIXIN_FRIEND ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;// 填充mScene

        message.title = req.mTitle;
        message.description = req.mContent;
        // The first matching type wins, so the order of these instanceof checks decides the fill
        // method; a request of none of these types is sent as plain text.
        if (req instanceof ShareLocalImageContent) {
            result = fillCoverMessage(shareReq, message);
        } else if (req instanceof ShareImageReq) {
            result = fillWebpageMessage(shareReq, message);
        } else if (req instanceof MessageReqNote) {
            result = fillLocalImageMessage(shareReq, message);
        } else if (req instanceof MessageReqImage) {
            result = fillImageMessage(shareReq, message);
        } else {
            WXTextObject wxMediaObject = new WXTextObject();
            wxMediaObject.text = req.mContent;
            shareReq.transaction = buildTransaction("text");
            // For plain text, the text object carries mContent and the description shows mSummary
            // instead.
            message.description = req.mSummary;
            message.mediaObject = wxMediaObject;
        }
        return result;
    }


    /**
     * 填充WXAppExtendObject对象
     *
     * @param req
     * @param message
     * @return
     */
    private boolean fillCoverMessage(SendMessageToWX.Req req, WXMediaMessage message) {
        // Here req is the outgoing SDK request and this.req is the share request; the same naming
        // holds in the other fill methods.
        boolean result = false;
        try {

            ShareLocalImageContent icontent = (ShareLocalImageContent)this.req;
            Bitmap bitmap = icontent.getImage();
            if (BitmapUtil.isRecycled(bitmap)) {
                // A recycled image is replaced by the default cover loaded through VolleyLoader.
                bitmap = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(),
                        0, 0);
            }

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            // For the timeline, a local file without a page URL gets the default share URL written
            // back onto the request, so it takes the webpage branch below.
            if(icontent.hasLocalFile() && StringUtil.isEmpty(icontent.pageUrl)) {
                if (this.req.mEnum == ShareEnum.WEIXIN_FRIEND){
                    icontent.pageUrl = ShareUtil.getDefaultShareURL();
                }
            }
            // 本地文件且没有url时才用APP分享
            if(icontent.hasLocalFile() && StringUtil.isEmpty(icontent.pageUrl) && this.req.mEnum == ShareEnum.WEIXIN) {
                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a larger file reports status 5
                // to the status callback, and no request is sent.
                if (FILE.getSize(icontent.localPath) > 10L * 1024 * 1024) {// 大于10M
                    status.onShareStatus(this.req,5,"");
                    return false;
                }
                WXAppExtendObject appDataObj = new WXAppExtendObject();
                req.transaction = buildTransaction("appdata");
                appDataObj.filePath = icontent.localPath;
                appDataObj.extInfo = FILE.getName(icontent.localPath);
                // This branch keeps the thumbnail as a Bitmap through setThumbImage, while the
                // webpage branch converts it to bytes and recycles it.
                message.setThumbImage(thumbBmp);
                message.mediaObject = appDataObj;
            } else{ // 其余情况都走URL
                WXWebpageObject web = new WXWebpageObject();
                web.webpageUrl = icontent.pageUrl;
                req.transaction = buildTransaction("webpage");
                message.thumbData = BitmapUtil.toByteArray(thumbBmp, true);
                thumbBmp.recycle();
                message.mediaObject = web;
                message.title = this.req.mTitle;
            }
            // Reached only when no step threw; any exception leaves result false, and the caller
            // sends nothing.
            result = true;
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * 填充WXImageObject
     *
     * @param req
     * @param message
     * @return
     */
    public boolean fillImageMessage(SendMessageToWX.Req req, WXMediaMessage message) {
        boolean result = false;
        try {
            WXImageObject imageObject = new WXImageObject();
            MessageReqImage imageReq = (MessageReqImage) this.req;
            Bitmap bitmap = imageReq.getImage();
            if (BitmapUtil.isRecycled(bitmap)) {
                bitmap = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(),
                        0, 0);
            }

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            // Only a local image gets a file path. Otherwise the image object carries the bitmap
            // data itself.
            if (imageReq.isLocal()) {
                imageObject.setImagePath(imageReq.mImageURL);
            } else {
                imageObject = new WXImageObject(bitmap);
            }

            // The thumbnail goes out as bytes and is then recycled; the original bitmap is not
            // recycled here.
            message.thumbData = BitmapUtil.toByteArray(thumbBmp, true);
            req.transaction = buildTransaction("img");
            BitmapUtil.recycle(thumbBmp);
            message.mediaObject = imageObject;
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 填充WXWebpageObject
     *
     * @param req
     * @param message
     * @return
     */
    public boolean fillWebpageMessage(SendMessageToWX.Req req, WXMediaMessage message) {
        boolean result = false;
        try {
            ShareImageReq imgReq = (ShareImageReq)this.req;
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = imgReq.pageUrl;
            req.transaction = buildTransaction("webpage");
            Bitmap bitmap = imgReq.getImage();
            // The thumbnail is optional here: a recycled image still yields a webpage share, just
            // without thumbData.
            if (!BitmapUtil.isRecycled(bitmap)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                message.thumbData = BitmapUtil.toByteArray(bitmap, true);
            }
            // After scaling, bitmap refers to the scaled copy, so that copy is the one recycled.
            BitmapUtil.recycle(bitmap);
            message.mediaObject = webPage;
            result = true;

        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 分享图片
     *
     * @param req
     * @param message
     * @return
     */
    public boolean fillLocalImageMessage(SendMessageToWX.Req req, WXMediaMessage message) {
        boolean result = false;
        try {
            WXImageObject imageObject = new WXImageObject();
            MessageReqImage imageReq = (MessageReqImage) this.req;
            Bitmap bitmap = imageReq.getImage();
            if (BitmapUtil.isRecycled(bitmap)) {
                bitmap = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(),
                        0, 0);
            }

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            // Unlike fillImageMessage, mImageURL is always passed as a file path, whether the
            // image is local or not.
            imageObject.setImagePath(imageReq.mImageURL);
            message.thumbData = BitmapUtil.toByteArray(thumbBmp, true);
            req.transaction = buildTransaction("img");
            BitmapUtil.recycle(thumbBmp);
            message.mediaObject = imageObject;
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 创建唯一的字符串
     *
     * @param type
     *            分享的类型（图片？文本？）
     * @return 唯一字符串
     */
    private String buildTransaction(final String type) {
        // The type followed by the current millisecond count, e.g. "img" then the milliseconds;
        // two calls with the same type in the same millisecond return equal strings.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : (type + System.currentTimeMillis());

    }

    @Override
    public void execute() {
    }

}
