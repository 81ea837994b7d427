/*
 * Opens the tapped tag's book list screen and records a tag-tap event. It reads the same tag list
 * that the channel screen hands to its tag adapter, indexed by the tapped position.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

class BookListTagClickListener implements AdapterView.OnItemClickListener {
    final ActivityBookListChannel activity;
    final ArrayList tags;
    BookListTagClickListener(ActivityBookListChannel activity, ArrayList tags) {
        this.activity = activity;
        this.tags = tags;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ActivityBookListChannelMore.class);
        // The position indexes the same list the adapter shows, so the tag passed matches the tapped
        // cell.
        intent.putExtra("booklist_tag_str", (String) tags.get(position) );
        // Type 2 pairs with the tag string extra, while ChannelMoreClickListener sends type 1 with
        // a class id instead.
        intent.putExtra("booklist_type", 2);
        activity.startActivity(intent);
        // The slide animation is applied to the current activity reported by APP, after
        // startActivity has been called.
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in,
                R.anim.push_left_out);
        // The analytics event carries the tapped tag under the key "tag".
        ArrayMap eventInfo = new ArrayMap<>();
        eventInfo.put("tag", tags.get(position));
        BEvent.event("tagClick", eventInfo);
    }
}
