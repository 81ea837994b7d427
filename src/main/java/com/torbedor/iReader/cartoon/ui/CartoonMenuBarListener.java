/*
 * Dispatches taps on the cartoon reader's menu bar by item id to actions on the activity: leaving,
 * the discussion and reward pages, night mode, bookmarks, gifts, adding to the shelf, the
 * selections screen, update notifications and sharing. Leaving and the discussion page are posted
 * to the activity's handler with a short delay, through FinishActivityTask and OpenUrlTask, which
 * reach the activity back through this listener. Several branches log behaviour events with
 * ArrayMap parameters.
 */
package com.torbedor.iReader.cartoon.ui;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.ShareMenuHelper;
import com.torbedor.iReader.thirdplatform.push.PushHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.ListenerMenuBar;

class CartoonMenuBarListener implements ListenerMenuBar {

    final ActivityCartoon activity;

    CartoonMenuBarListener(ActivityCartoon context) {
        activity = context;
    }

    @Override
    public void onMenuBar(int type, int id, int x, int y) {
        switch (id) {
            case 33:// 退出
                activity.mControl.dissmiss(type);
                // The finish runs 200 ms later on the activity's handler, after the dismiss call
                // above.
                activity.getHandler().postDelayed(new FinishActivityTask(this), 200);
                break;

            case 8: // 吐槽
                // Resets the stored int under circle_recent_count plus the book id to 0 before the
                // page opens.
                if (activity.bookCache != null) {
                    SPHelper.getInstance().setInt("circle_recent_count" + activity.bookCache.getBookId(), 0);
                }

                // The URL appends the book id, the current chapter index as cid and a fixed pk
                // value; for book id 100 and chapter 3 it ends in 100&cid=3&pk=client_Cartoon.
                String tucaoUrl = URL.URL_BOOK_BBS + activity.bookCache.getBookId() + "&cid=" + activity.bookCache.getChapterIndex() + "&pk=client_Cartoon";
                activity.getHandler().postDelayed(new OpenUrlTask(this, tucaoUrl), 250);
                break;

            case 19:
                activity.toggleNightMode();
                break;
            case 3:
            {
                activity.addBookmark();
            }
            break;
            case 38: {
                activity.mControl.dissmiss(type);
                activity.openSendGift();
            }
            break;
            case 12: {

                String eventId = "bkReward";
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("type", "cartoon");

                BEvent.event(eventId, map);

                // Same pattern as the discussion URL: the book id is appended, followed by fixed
                // pk and type=cartoon parameters.
                String url = URL.URL_BOOK_REWARD + activity.bookCache.getBookId() + "&pk=client_reReward&type=cartoon";
                OnlinePageLauncher.runOnlineOnUiThread(activity, url, false);
            }
            break;
            case 18: {
                // Sets shelfDisabled and shows the success toast at once; the only other step is
                // the click event with page_type reading and the book id as page_key.
                activity.shelfDisabled = true;
                APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("page_type", "reading");
                params.put("page_key", activity.bookCache.getBookId());
                params.put("cli_res_type", "fn_join_bookshelf");
                PluginRely.clickEvent(params, true, null);
            }
            break;
            case 16: {
                // Only the call to handleMore matters here; nothing further runs whatever it
                // returns.
                if (activity.bookCache.handleMore()) {
                }
                break;
            }
            case 34: {
                activity.mControl.dissmiss(type);
                CartoonUtils.openSelectionsFragment(activity.bookCache.getBookId(), "", 0);

                BEvent.event("dwnBar_click");
            }
            break;
            case 21:
                // A user who is not logged in is sent to login first; a logged-in user gets the
                // update request when push is enabled or notification is already on, and otherwise
                // sees the push permission dialog.
                if (!PluginRely.isLoginSuccess()) {
                    PluginRely.login(activity);
                } else if (PushHelper.isPushEnabled() || activity.bookCache.isUpdateNotifyOn()) {
                    activity.bookCache.requestUpdateNotify();
                } else {
                    activity.showPushPermissionDialog();
                }
                break;
            case 36: {

                // Menu offset: 170 dp on screens with density at most 1.5 and 150 dp on denser
                // ones, converted to pixels by dipToPixel.
                int defaultPixels = Util.dipToPixel(APP.getAppContext(),
                        activity.getResources().getDisplayMetrics().density <= 1.5 ? 170 : 150);

                // 删除上一次的分享缓存图片
                FILE.delete(CartoonUtils.getShareCachePath(activity.bookCache.getReadPosition()));

                // 获得当前界面的快照
                Bitmap bitmap = activity.getCurrentBitmap();

                // 分享到
                ShareMenuHelper menuRead = new ShareMenuHelper(Integer.parseInt(activity.bookCache.getBookId()));
                // The fourth argument is true while the book is not over; the update-notify state,
                // the tapped y position, the offset and the screen snapshot are passed along.
                menuRead.showShareMenu(activity, activity.mControl, this, !activity.bookCache.isBookOver(), activity.bookCache.isUpdateNotifyOn(), false, false, y, defaultPixels, bitmap, activity.bookCache.getBookItem());
            }
            break;

            default:
                break;
        }
    }

}
