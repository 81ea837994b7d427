/*
 * Opens the book list search screen from the channel screen and records a search event.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

class ChannelSearchClickListener implements View.OnClickListener {
    final ActivityBookListChannel activity;

    ChannelSearchClickListener(ActivityBookListChannel activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ActivityBookListChannelSearch.class);
        activity.startActivity(intent);
        // Zero for both animation resources turns the transition off, unlike the push animation
        // used by the other channel listeners.
        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
        // The event is logged after the activity starts and carries no extra fields.
        BEvent.event("bklistSearch");
    }
}
