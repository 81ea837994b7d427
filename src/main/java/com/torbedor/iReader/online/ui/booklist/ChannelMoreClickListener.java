/*
 * Handles the "more" button on a channel block. It logs which block was opened, then starts
 * ActivityBookListChannelMore for that block's class id with a push animation.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

class ChannelMoreClickListener implements View.OnClickListener {
    final ActivityBookListChannel.BookListAdapter holder;
    final ActivityBookListChannel.ViewHolder item;
    ChannelMoreClickListener(ActivityBookListChannel.BookListAdapter holder, ActivityBookListChannel.ViewHolder item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The event records the block's class name, so "more" taps can be counted per block.
        ArrayMap<String, String> eventInfo = new ArrayMap<>();
        eventInfo.put("block", item.item.className);
        BEvent.event("bklist_more", eventInfo);
        Intent intent = new Intent(holder.activity, ActivityBookListChannelMore.class) ;
        // The class id with type 1 selects a class-based listing, unlike the tag listener, which
        // passes a tag string with type 2.
        intent.putExtra("booklist_class_id", item.item.classId);
        intent.putExtra("booklist_type", 1);
        holder.activity.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
