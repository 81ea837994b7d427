/*
 * Reacts to the footer buttons of the purchase dialog shown for a page. Code 1 only clears the
 * activity's dialog-open flag. Code 13, code 11 and every other code each first log a click event
 * keyed by the book id and a resource type. Then 13 opens the VIP web page and 11 requests the
 * page again, while the rest clear the flag and then do the same as 11.
 */
package com.torbedor.iReader.cartoon.ui;

import android.support.v4.util.ArrayMap;

import cartoon.cache.CartoonHeadManager;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.Map;

import app.mine.MineUrls;

/**
 * Each listener is tied to one page index, fixed at construction.
 */
class BuyDialogListener implements IDefaultFooterListener {
    final ActivityCartoon activity;
    final int pageIndex;

    BuyDialogListener(ActivityCartoon a, int idx) {
        activity = a;
        pageIndex = idx;
    }

    @Override
    public void onEvent(int eventCode, Object data) {
        if (eventCode == 1) {
            activity.drmDialogOpen = false;
            return;
        }

        if (eventCode == 13) {
            // buy vip
            Map<String, String> item = new ArrayMap<>();
            item.put("page_type", "reading");
            item.put("page_key", activity.bookCache.getBookId());
            item.put("cli_res_type", "buy_vip");
            item.put("cli_res_name", "drm弹窗");
            BEvent.clickEvent(item, true, null);

            activity.pendingReload = true;
            // The VIP URL is built in three steps: the base address, then the app's common
            // parameters without a signature, then the pk and pca parameters.
            String url = MineUrls.VIP_URL;
            url = URL.appendURLParamNoSign(url);
            url = Util.pinUrlParam(url, "pk=CLI_my_vip&pca=reading");
            OnlinePageLauncher.runWebOnUiThread(activity, url, false, false);

        } else if (Boolean.valueOf(eventCode == 11)) {
            Map<String, String> item = new ArrayMap<>();
            item.put("page_type", "reading");
            item.put("page_key", activity.bookCache.getBookId());
            item.put("cli_res_type", "buy");
            item.put("cli_res_name", "drm弹窗");
            BEvent.clickEvent(item, true, null);

            // The page index goes into the head manager's shared pending ids before openPaint is
            // asked to show that page with argument 11.
            CartoonHeadManager.getInstance().pendingIds.add(pageIndex);
            activity.openPaint(pageIndex, 11);
        } else {
            // cancel
            Map<String, String> item = new ArrayMap<>();
            item.put("page_type", "reading");
            item.put("page_key", activity.bookCache.getBookId());
            item.put("cli_res_type", "cancel");
            item.put("cli_res_name", "drm弹窗");
            BEvent.clickEvent(item, true, null);

            activity.drmDialogOpen = false;
            CartoonHeadManager.getInstance().pendingIds.add(pageIndex);
            activity.openPaint(pageIndex, 11);
        }
    }
}
