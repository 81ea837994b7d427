/*
 * Handles a tap on a book list cell in the channel screen: it saves the row position, opens the
 * list for a result, then logs a view event. Any exception in these steps is caught and printed,
 * so it does not propagate out of the click.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Entrance.BookListNav;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class ChannelBookClickListener implements View.OnClickListener {
    final ActivityBookListChannel.BookListAdapter holder;
    final int position;
    final ActivityBookListChannel.ViewHolder item;

    ChannelBookClickListener(ActivityBookListChannel.BookListAdapter holder, int position, ActivityBookListChannel.ViewHolder item) {
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        try {
            // The position is written before the open call, so the activity already holds this
            // row's position even if a later step throws.
            holder.activity.selectedPosition = position;
            BookListNav.openBookListForResult(holder.activity, item.item.id);

            ArrayMap eventInfo = new ArrayMap<>();
            // rec_pos joins the block's class name and row position; for example, class "Hot" at
            // position 3 gives "Hot_3".
            eventInfo.put("rec_pos", item.item.className + "_" + position);
            eventInfo.put("bklist", item.item.id);
            BEvent.event("bkChannel_view", eventInfo);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
