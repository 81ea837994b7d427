/*
 * Opens the tapped search result's book list for a result and logs a view event with the result's
 * position and list id.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Entrance.BookListNav;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class SearchResultClickListener
        implements View.OnClickListener {
    final ActivityBookListChannelSearch.ResultAdapter holder;
    final int position;

    SearchResultClickListener(ActivityBookListChannelSearch.ResultAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold the row's ResultViewHolder, whose item supplies the
        // list id.
        ActivityBookListChannelSearch.ResultViewHolder viewHolder = (ActivityBookListChannelSearch.ResultViewHolder) view.getTag();
        try {
            // The selected index is recorded before navigation.
            this.holder.activity.selectedIndex = this.position;
            BookListNav.openBookListForResult(this.holder.activity, viewHolder.item.id);
            // The event parameters are the row position as a string and the list id.
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("pos", String.valueOf(this.position));
            params.put("bklist", viewHolder.item.id);
            BEvent.event("searchresult_view", params);
            return;
        } catch (Exception e) {
        }
    }
}
