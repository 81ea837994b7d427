/*
 * Closes the recommendation popup from its close button and logs a click event with cli_res_type
 * close, using the same page and block keys as the other popup events. When Util.inQuickClick
 * returns true, neither the close nor the event happens.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

class CloseClickListener implements View.OnClickListener {

    final BookShelfRecommendWindow window;

    CloseClickListener(BookShelfRecommendWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (!Util.inQuickClick()) {
            window.complete();

            Map map = new ArrayMap();
            map.put("page_type", "bookshelf");
            map.put("cli_res_type", "close");
            map.put("block_type", "window");
            map.put("block_name", "\u4e66\u67b6\u63a8\u8350\u4e66\u7c4d\u5f39\u7a97");
            BEvent.clickEvent(map, true, null);
        }
    }
}
