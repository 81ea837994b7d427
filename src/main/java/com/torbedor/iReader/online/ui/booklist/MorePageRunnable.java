/*
 * Applies a received page to the "more" listing's UI. It advances the page offset, sets the footer
 * to loading or END, updates the title, and hands the activity's book lists to the adapter.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class MorePageRunnable implements Runnable {
    final ActivityBookListChannelMore activity;
    MorePageRunnable(ActivityBookListChannelMore activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        // page is an item offset advanced by pageSize, not a page number; for example, page 0 with
        // pageSize 20 becomes 20.
        activity.page = activity.page + activity.pageSize;
        // While the new offset is within totalCount, more items remain and the footer shows
        // loading; for example, offset 40 with totalCount 35 goes to END.
        if (activity.page <= activity.totalCount) {
            activity.loading = true;
            activity.footerText.setText(activity.getResources().getString(
                    R.string.dealing_tip));
            activity.footerProgress.setVisibility(View.VISIBLE);
        } else {
            activity.loading = false;
            activity.footerText.setText("END");
            activity.footerProgress.setVisibility(View.GONE);
            // a single page needs no footer
            if (activity.totalCount <= activity.pageSize) {
                activity.listView.removeFooterView(activity.footerView);
            }
        }

        // The title is replaced only when a class name is known; otherwise the current title
        // stays.
        if (!TextUtils.isEmpty(activity.className)) {
            activity.mToolbar.setTitle(activity.className);
        }


        // The adapter may not exist yet, so the list is pushed only when it does.
        if (activity.adapter != null) {
            activity.adapter.setItems(activity.bookLists);
        }
    }
}
