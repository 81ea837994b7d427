/*
 * Opens a book list from the "more" listing when its row is tapped, first saving the row index on
 * the activity.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.torbedor.iReader.Entrance.BookListNav;

class MoreBookClickListener implements View.OnClickListener {
    final ActivityBookListChannelMore.BookListAdapter holder;
    final int position;
    final ActivityBookListChannelMore.ChannelViewHolder item;

    MoreBookClickListener(ActivityBookListChannelMore.BookListAdapter holder, int position, ActivityBookListChannelMore.ChannelViewHolder item) {
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Any exception from saving the index or opening the list is swallowed silently, unlike
        // the channel screen's listener, which prints it.
        try {
            holder.activity.selectedIndex = position;
            BookListNav.openBookListForResult(holder.activity, item.item.id);
        }catch (Exception e) {
        }
    }
}
