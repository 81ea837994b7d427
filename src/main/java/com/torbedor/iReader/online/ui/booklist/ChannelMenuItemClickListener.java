/*
 * Handles the channel screen's toolbar menu. One item opens the user's own book lists with a
 * slide-in animation, and the other logs a search event and launches the search plugin in
 * book-list mode. Other item ids do nothing.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.tools.Util;

class ChannelMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final ActivityBookListChannel activity;
    ChannelMenuItemClickListener(ActivityBookListChannel activity) {
        this.activity = activity;
    }
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_booklist_channel_my_bklist: {
                Intent intent = new Intent(activity, ActivityMyBookList.class);
                activity.startActivity(intent);
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            }
            case R.id.menu_booklist_channel_search: {
                // The search path is wrapped in a try, so a failure to log or to launch the plugin
                // is printed and the click still returns normally.
                try {
                    ArrayMap<String, String> eventInfo = new ArrayMap<>();
                    eventInfo.put("pos","bkchannel");
                    BEvent.event("search", eventInfo);
                    Bundle bundle = new Bundle();
                    // The action and data entries ask the plugin for a search result view of type
                    // bkList; the data value is a JSON-like string with single quotes.
                    bundle.putString("action", "searchResult");
                    bundle.putString("data", "{'type':'bkList'}");
                    PluginFactory.launchSearchPlugin(activity, bundle, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
        // Returns true for every item, including unknown ids, which marks the click as handled.
        return true;
    }
}
