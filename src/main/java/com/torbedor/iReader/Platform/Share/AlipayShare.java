/*
 * Shares a request to Alipay through the Alipay share SDK. release checks that the app is
 * installed and new enough, then picks a builder by the runtime type of req. Each builder fills an
 * APMediaMessage with a media object plus req's title and content, attaches it to a
 * SendMessageToZFB.Req and sends it through the IAPApi. A failed install or version check is
 * reported through onShareFailure with code 10, while an exception during building or sending is
 * only logged.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APTextObject;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.thirdAuthor.AlipayAuthHelper;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;

public class AlipayShare extends ShareHandler
{
    private static final String TAG = AlipayShare.class.getSimpleName();
    /**
     * Width and height in pixels of the thumbnails made for webpage shares; images are stretched
     * to a 106 by 106 square whatever their aspect ratio.
     */
    private static final int    THUMB_SIZE = 106;

    protected AlipayShare(Context context, MessageReq req)
    {
        super(context, req);
    }

    /**
     * Does nothing; this handler starts no login or authorisation step.
     */
    @Override
    public void execute()
    {
    }

    @Override
    public void release()
    {
        if (!AlipayAuthHelper.isInstalled())
        {
            // 安装了alipay才能分享
            onShareFailure(10, APP.getString(R.string.app_not_installed_tip));
        } else if (!AlipayAuthHelper.isVersionSupported())
        {
            // alipay版本过低时不能分享
            onShareFailure(10, APP.getString(R.string.app_version_low_tip));
        } else
        {
            // One API instance is created per release call and used by whichever builder runs.
            IAPApi api = AlipayAuthHelper.createApi();

            APMediaMessage message = new APMediaMessage();
            SendMessageToZFB.Req sendReq = new SendMessageToZFB.Req();
            try
            {
                // The first matching type wins, so the order of these checks decides which builder
                // gets a request that matches several types.
                if (req instanceof ShareLocalImageContent)
                {
                    shareCoverWebpage(api, sendReq, message);
                } else if (req instanceof ShareImageReq)
                {
                    shareWebpage(api, sendReq, message);
                } else if (req instanceof MessageReqNote)
                {
                    shareImage(api, sendReq, message);
                } else if (req instanceof MessageReqImage)
                {
                    shareLocalImage(api, sendReq, message);
                } else
                {
                    shareText(api, sendReq, message);
                } 
            } catch (Exception e)
            {
                // An exception here is only logged; no success or failure callback is made for it.
                Log.e(TAG, "share to zhifubao fail", e);
            } 
        }
    }

    /**
     * 分享文本
     */
    private void shareText(IAPApi api, SendMessageToZFB.Req sendReq, APMediaMessage message)
    {
        // Plain text share: content goes into both the text object and the description, and no
        // transaction id is set.
        APTextObject textObj = new APTextObject();
        textObj.text = req.mContent;
        message.mediaObject = textObj;
        message.title = req.mTitle;
        message.description = req.mContent;
        sendReq.message = message;
        api.sendReq(sendReq);
    }

    /**
     * 分享封面Webpage
     */
    private void shareCoverWebpage(IAPApi api, SendMessageToZFB.Req sendReq, APMediaMessage message)
    {
        ShareLocalImageContent shareCover = (ShareLocalImageContent) req;
        Bitmap bitmap = shareCover.getImage();
        // Falls back to the default cover loaded through VolleyLoader when the request has no
        // usable bitmap, then scales the result to the thumbnail square.
        bitmap = Bitmap.createScaledBitmap(BitmapUtil.isEmpty(bitmap) ? VolleyLoader.getInstance().get(
                ShareUtil.getDefaultCoverPath(), 0, 0) : bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // For an Alipay share of a local cover with no page URL, the default share URL is written
        // back into the request, so later reads of pageUrl see it too.
        if (shareCover.hasLocalFile() && StringUtil.isEmpty(shareCover.pageUrl) && req.mEnum == ShareEnum.ALIPAY)
        {
            shareCover.pageUrl = ShareUtil.getDefaultShareURL();
        }
        // 初始化一个APWebPageObject对象
        APWebPageObject webPage = new APWebPageObject();
        // 填充数据
        webPage.webpageUrl = shareCover.pageUrl;
        message.title = req.mTitle;
        message.description = req.mContent;
        message.mediaObject = webPage;
        // The scaled bitmap is turned into thumbnail bytes before it is recycled; swapping these
        // two lines would read a recycled bitmap.
        message.thumbData = BitmapUtil.toByteArray(bitmap, true);
        bitmap.recycle();
        sendReq.message = message;
        sendReq.transaction = createTransaction("webpage");
        api.sendReq(sendReq);
    }

    /**
     * 分享Webpage
     */
    private void shareWebpage(IAPApi api, SendMessageToZFB.Req sendReq, APMediaMessage message)
    {
        ShareImageReq shareCover = (ShareImageReq) req;
        APWebPageObject webPage = new APWebPageObject();
        webPage.webpageUrl = shareCover.pageUrl;
        message.mediaObject = webPage;
        Bitmap thumbBitmap = shareCover.getImage();
        // A webpage share without a usable image is sent with no thumbnail rather than a default
        // one.
        if (!BitmapUtil.isEmpty(thumbBitmap))
        {
            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, THUMB_SIZE, THUMB_SIZE, true);
            message.thumbData = BitmapUtil.toByteArray(thumbBitmap, true);
        }
        BitmapUtil.recycle(thumbBitmap);
        message.title = req.mTitle;
        message.description = req.mContent;
        sendReq.message = message;
        sendReq.transaction = createTransaction("webpage");
        api.sendReq(sendReq);
    }

    /**
     * 分享笔记图片
     */
    private void shareImage(IAPApi api, SendMessageToZFB.Req sendReq, APMediaMessage message)
    {
        // Note images are read through the MessageReqImage type, and the default cover is used
        // when the image is empty.
        Bitmap imageBitmap = ((MessageReqImage) req).getImage();
        if (BitmapUtil.isEmpty(imageBitmap))
        {
            imageBitmap = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
        }
        APImageObject imageObj = new APImageObject(imageBitmap);
        message.mediaObject = imageObj;
        message.title = req.mTitle;
        message.description = req.mContent;
        sendReq.message = message;
        sendReq.transaction = createTransaction("image");
        BitmapUtil.recycle(imageBitmap);
        api.sendReq(sendReq);
    }

    /**
     * 分享本地或网络的图片
     */
    private void shareLocalImage(IAPApi api, SendMessageToZFB.Req sendReq, APMediaMessage message)
    {
        MessageReqImage mReqImg = (MessageReqImage) req;
        Bitmap imageBitmap = mReqImg.getImage();
        if (BitmapUtil.isEmpty(imageBitmap))
        {
            imageBitmap = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
        }
        APImageObject imageObj = new APImageObject(imageBitmap);
        // A local request passes its URL as a file path and any other request passes it as a
        // network URL; the bitmap is set in both cases.
        if (mReqImg.isLocal())
        {
            // 设置imageObj的本地路径
            imageObj.imagePath = mReqImg.mImageURL;
        } else
        {
            // 设置imageObj的网络路径
            imageObj.imageUrl = mReqImg.mImageURL;
        }
        message.mediaObject = imageObj;
        message.title = req.mTitle;
        message.description = req.mContent;
        sendReq.message = message;
        sendReq.transaction = createTransaction("image");
        BitmapUtil.recycle(imageBitmap);
        api.sendReq(sendReq);
    }

    @Override
    public boolean isAvailable()
    {
        // Always available; the install and version checks are done in release instead.
        return true;
    }

    private String createTransaction(final String type)
    {
        // Builds the SDK transaction id as the type tag followed by the current time in
        // milliseconds, e.g. "image" at 12345 ms gives "image12345"; a null type yields the bare
        // time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
