/*
 * Logs behaviour events for the play trends view in the reader: a click event with cli_res_type
 * fn_play on reset, and an exposure event on show. The activity's playExposed flag limits the
 * exposure to once until the menu window closes and CartoonMenuWindowStatusListener clears it.
 */
package com.torbedor.iReader.cartoon.ui;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.util.Map;

class PlayTrendsListener implements PlayTrendsView.OnTrendsEventListener {

    final ActivityCartoon activity;

    PlayTrendsListener(ActivityCartoon context) {
        activity = context;
    }

    @Override
    public void onReset() {
        // 点击
        Map<String, String> params = new ArrayMap<>();
        params.put("page_type", "reading");
        params.put("page_key", activity.bookCache.getBookId());
        params.put("cli_res_type", "fn_play");
        BEvent.clickEvent(params, true, null);
    }

    @Override
    public void onShown() {
        //曝光
        if (!activity.playExposed) {
            // Only the first show after the flag is cleared logs; later shows pass without an
            // event.
            Map<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_key", activity.bookCache.getBookId());
            params.put("cli_res_type", "expose");
            params.put("block_type", "fn_play");
            BEvent.showEvent(params, true, null);
            activity.playExposed = true;
        }
    }

}
