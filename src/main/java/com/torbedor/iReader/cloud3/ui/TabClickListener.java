/*
 * Records a click event for each tap in CloudFragment's tab strip, with the tab's pager title and
 * its 1-based position; it does not change pages itself.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;

class TabClickListener implements SlidingTabStrip.OnTabClickListener {
    final CloudFragment fragment;

    TabClickListener(CloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabClick(int position) {
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("page_type", "my_book");
        args.put("page_name", "我的书籍");
        args.put("page_key", "");
        args.put("cli_res_type", "tab");
        args.put("cli_res_name", fragment.pagerAdapter.getPageTitle(position).toString());
        args.put("cli_res_id", "");
        // Position 0 is reported as 1.
        args.put("cli_res_pos", String.valueOf(position + 1));
        BEvent.clickEvent(args, true, null);
    }
}
