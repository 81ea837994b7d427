/*
 * Runs on the application handler after ShareButtonClickListener dismisses ShareDialog. It renders
 * the share_layout of the current page to a bitmap, saves it under the cache directory, and passes
 * the target and the file path to the dialog callback. It then adds book, chapter, type and
 * template fields to the event map and reports it as cpl_share.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapUtil;

class ShareEventRunnable implements Runnable {
    final ShareEnum                                                  shareType;
    final ArrayMap<String, String> para;
    final ShareButtonClickListener                                   owner;

    ShareEventRunnable(ShareButtonClickListener owner, ShareEnum shareType, ArrayMap<String, String> para) {
        this.owner = owner;
        this.shareType = shareType;
        this.para = para;
    }

    public void run() {
        String imgPath = PATH.getCacheDir() + "screen_" + this.hashCode();
        Bitmap bitmap = owner.dialog.measureAndDrawCache(owner.dialog.pages.get(owner.dialog.viewPager.getCurrentItem()).findViewById(R.id.share_layout));
        BitmapUtil.saveBitmap(bitmap, imgPath);
        if (owner.dialog.callback != null) {
            owner.dialog.callback.onEditFinished(shareType, "", imgPath);
        }
        String chapId = owner.dialog.arguments.getString("ChapterId");
        para.put("bid", TextUtils.isEmpty(owner.dialog.bookId) ? "" : owner.dialog.bookId);
        para.put("cid", TextUtils.isEmpty(chapId) ? "" : chapId);
        // Comment shares report type pic; for any other share, the type string depends on whether
        // ideaText is empty.
        if (owner.dialog.shareType != null && owner.dialog.shareType == ShareDialog.ShareType.SHARE_TYPE_COMMENT) {
            para.put("type", "pic");
        } else {
            para.put("type", (TextUtils.isEmpty(owner.dialog.ideaText) ? "shuzhai" : "xiangfa"));
        }
        // tpl_id is the current pager index, for example 2 when the third page is shown.
        para.put("tpl_id", String.valueOf(owner.dialog.viewPager.getCurrentItem()));
        BEvent.event("cpl_share", para);
    }
}
