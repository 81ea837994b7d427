/*
 * Handles a tap on any share button of DigestShareDialog. It builds an image request from the
 * digest's card fields and maps the button's int tag to a ShareEnum target. It then closes the
 * dialog, renders the dialog's container frame into a bitmap file in the cache directory, and
 * passes the request with that file path to Share.onShare.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.view.View;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapUtil;

class DigestShareItemClickListener implements View.OnClickListener {
    final DigestShareDialog dialog;
    DigestShareItemClickListener(DigestShareDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        MessageReqImage req = new MessageReqImage(dialog.digest.mCardTitle, dialog.digest.mCardRecLag, "", "", "", dialog.digest.mCardPic);
        int tag = 0;
        try {
            // A null tag or one that is not an Integer leaves tag at 0, so the default case picks
            // WEIXIN_FRIEND.
            tag = (int) v.getTag();
        } catch (Throwable e) {
        }
        ShareEnum shareType = null;
        switch (tag) {
            case DigestShareDialog.TAG_WECHAT:
                shareType = ShareEnum.WEIXIN;
                break;
            case DigestShareDialog.TAG_FRIENDS:
                shareType = ShareEnum.WEIXIN_FRIEND;
                break;
            case DigestShareDialog.TAG_WEIBO:
                shareType = ShareEnum.WEIBO;
                break;
            default:
                shareType = ShareEnum.WEIXIN_FRIEND;
                break;
        }
        dialog.dismiss();
        // 截取分享内容的图片
        String imgPath = PATH.getCacheDir() + "screen_" + this.hashCode();
        Bitmap bitmap = BitmapUtil.getViewBitmap(dialog.container);
        BitmapUtil.saveBitmap(bitmap, imgPath);
        req.mImageURL = imgPath;
        Share.getInstance().onShare(dialog.activity, shareType, req, new ShareStatus());
    }
};
