/*
 * Handles the toolbar's add-book-list menu tap. It flags the activity for a refresh on resume and
 * opens the creation screen for a result. It then applies a left-push transition and records an
 * "add" click event. Returning true tells the toolbar the item was consumed.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

class AddBookListClickListener implements Toolbar.OnMenuItemClickListener {
    final ActivityMyBookList activity;

    AddBookListClickListener(ActivityMyBookList activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The flag is set before the launch so it is already in place when the activity comes back
        // to the foreground.
        activity.needsRefreshOnResume = true;
        Intent i = new Intent(activity, ActivityBookListCreater.class);
        i.putExtra("CreateType", 0);
        // The request code 4360 is what the activity's result callback receives when the creation
        // screen finishes.
        activity.startActivityForResult(i, 4360);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);

        ArrayMap<String, String> properties = new ArrayMap<>();
        properties.put("page_type", "booklist");
        properties.put("cli_res_type", "add");
        BEvent.clickEvent(properties, true, null);
        return true;
    }
}
