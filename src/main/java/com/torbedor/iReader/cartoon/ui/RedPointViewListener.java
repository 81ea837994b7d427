/*
 * Sets the red point badge on menu bar items as they show. Only item 36, the share item, is
 * handled: its badge is visible when ShareMenuHelper reports a positive count for the book id
 * parsed as an int.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.read.ui.ShareMenuHelper;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;

class RedPointViewListener implements WindowMenu_Bar.IRedPointListener {

    final ActivityCartoon activity;

    RedPointViewListener(ActivityCartoon reader) {
        activity = reader;
    }

    @Override
    public void onViewShow(int id, View view) {
        switch (id) {
            case 36:
                int count = ShareMenuHelper.getRedPointCount(Integer.parseInt(activity.bookCache.getBookId()));
                if (count > 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

}
