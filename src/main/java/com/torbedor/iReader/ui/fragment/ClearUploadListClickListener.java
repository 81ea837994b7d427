/*
 * Menu handler on the upload list screen. It logs a clear click event with page type, page name
 * and resource type, then asks the fragment to show its clear dialog.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v4.util.ArrayMap;
import android.view.MenuItem;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class ClearUploadListClickListener implements MenuItem.OnMenuItemClickListener {
    final WifiSendlistFragment fragment;

    ClearUploadListClickListener(WifiSendlistFragment wifiSendlistFragment) {
        fragment = wifiSendlistFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "upload_list");
        map.put("page_name", "\u4e0a\u4f20\u5217\u8868");
        map.put("cli_res_type", "clear");
        BEvent.clickEvent(map, true, null);

        fragment.showClearDialog();
        // Returning true reports the menu click as consumed.
        return true;
    }
}
