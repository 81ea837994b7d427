/*
 * Handles a tap on a share button of ShareDialog. While a note check is running it only shows a
 * toast. Otherwise it maps the button tag to a ShareEnum target and a share_way value for event
 * reporting, reveals a layout on the current page, dismisses the dialog, and posts a
 * ShareEventRunnable to the application handler, which renders the page and reports the event.
 */
package com.torbedor.iReader.Platform.Share;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

class ShareButtonClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareButtonClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (dialog.checkingNote) {
            APP.showToast(R.string.share_note_is_checking);
        } else {
            int tag = 0;
            try {
                // A null tag or one that is not an Integer leaves tag at 0, so the default case
                // picks WEIXIN_FRIEND with share_way friends, the same as the friends button.
                tag = (Integer) v.getTag();
            } catch (Throwable e) {
            }
            final ArrayMap<String, String> para = new ArrayMap<String, String>();
            final ShareEnum shareType;
            String app = "";
            switch (tag) {
                case ShareDialog.TAG_FRIENDS:
                    shareType = ShareEnum.WEIXIN_FRIEND;
                    app = "friends";
                    para.put("share_way", app);
                    break;
                case ShareDialog.TAG_WECHAT:
                    shareType = ShareEnum.WEIXIN;
                    app = "wechat";
                    para.put("share_way", app);
                    break;
                case ShareDialog.TAG_WEIBO:
                    shareType = ShareEnum.WEIBO;
                    app = "weibo";
                    para.put("share_way", app);
                    break;
                default:
                    shareType = ShareEnum.WEIXIN_FRIEND;
                    app = "friends";
                    para.put("share_way", app);
                    break;
            }
            final View pageView = dialog.pages.get(dialog.viewPager.getCurrentItem());
            // Made visible before the runnable is posted, so the bitmap that ShareEventRunnable
            // captures later includes this layout.
            pageView.findViewById(R.id.share_book_drcode_root).setVisibility(View.VISIBLE);
            dialog.dismiss();
            IreaderApplication.getInstance().getHandler().post(new ShareEventRunnable(this, shareType, para));
        }
    }
}
