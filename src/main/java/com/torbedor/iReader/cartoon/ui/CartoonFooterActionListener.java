/*
 * Handles the two button events of a footer dialog shown over the cartoon reader. Event 12 only
 * reports a cancel click, while event 11 opens the settings screen for a result and then reports a
 * set click. Both reports build the same string map from the reader's current book, differ only in
 * cli_res_type, and are sent through PluginRely.clickEvent.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class CartoonFooterActionListener implements IDefaultFooterListener {

    /**
     * Activity whose bookCache supplies the book name and id for the reports, and which launches
     * the settings screen.
     */
    final ActivityCartoon reader;

    CartoonFooterActionListener(ActivityCartoon reader) {
        this.reader = reader;
    }

    @Override
    public void onEvent(int what, Object param) {
        // Any code other than 12 or 11 falls through both branches and does nothing.
        final boolean cancel = what == 12;
        final boolean set = what == 11;
        if (cancel) {
            // 취소
            if (reader.bookCache != null) {
                // The whole report is skipped when no book is loaded, because the name and id come
                // from bookCache.
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("page_type", "reading");
                map.put("page_name", reader.bookCache.getBookItem().mName);
                map.put("page_key", "" + reader.bookCache.getBookItem().mBookID);
                map.put("cli_res_type", "cancel");
                map.put("block_type", "window");
                map.put("block_name", "禁用提示弹窗");
                map.put("block_id", "");
                map.put("block_pos", "");

                PluginRely.clickEvent(map, true, null);
            }
        } else if (set) {
            Intent intent = new Intent(reader, ActivityMySetting.class);
            // The settings screen opens even with no book, and its result comes back to the reader
            // under request code 36866; only the click report below depends on bookCache.
            reader.startActivityForResult(intent, 36866);
            PluginRely.overridePendingTransition();
            if (reader.bookCache == null) {
                return;
            }

            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            // Like the cancel branch, this is only reached when a book is open.
            map.put("page_name", reader.bookCache.getBookItem().mName);
            map.put("page_key", "" + reader.bookCache.getBookItem().mBookID);
            map.put("cli_res_type", "set");
            map.put("block_type", "window");
            map.put("block_name", "禁用提示弹窗");
            map.put("block_id", "");
            map.put("block_pos", "");

            PluginRely.clickEvent(map, true, null);
        }
    }
}
