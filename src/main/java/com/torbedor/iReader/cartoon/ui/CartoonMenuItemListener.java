/*
 * Handles item taps in the cartoon reading window's popup menu: catalog, night mode, more options
 * and the danmu toggle. Catalog and more options first dismiss the reading window when a
 * controller exists; the catalog screen then opens 200 ms later through OpenChaptersTask, which
 * reaches the activity through this listener's field. Long taps do nothing.
 */
package com.torbedor.iReader.cartoon.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.IWindowMenu;

class CartoonMenuItemListener implements IWindowMenu {

    final ActivityCartoon activity;

    CartoonMenuItemListener(ActivityCartoon context) {
        activity = context;
    }

    @Override
    public void onClickItem(MenuItem item, View v) {
        if (item != null) {
            switch (item.mId) {
                case 1:// 目录
                {
                    if (activity.mControl != null) {
                        activity.mControl.dissmiss(activity.cartoonReadWindow.getId());
                    }
                    BEvent.event("catalog");
                    activity.getHandler().postDelayed(new OpenChaptersTask(this), 200);
                }
                break;
                case 14: {
                    activity.toggleNightMode();
                }
                break;
                case 4: {
                    if (activity.mControl != null) {
                        activity.mControl.dissmiss(activity.cartoonReadWindow.getId());
                    }
                    activity.showReadMoreWindow();
                }
                break;
                case 15: {
                    if (activity.bookCache != null && activity.bookCache.getBookItem() != null) {
                        // The logged type describes the coming change, open while danmu is closed
                        // and close while it is open, because toggleDanmu runs after the event.
                        ArrayMap map = new ArrayMap<>();
                        map.put("type", !activity.danmuOpened ? "open" : "close");
                        activity.trackClickEvent("reading", activity.bookCache.getBookItem().mName, activity.bookCache.getBookId(), "danmaku_set", map);
                    }
                    activity.toggleDanmu();
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLongClickItem(MenuItem item, View v) {
    }

}
