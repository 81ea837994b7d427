/*
 * Stores reserve_header_show_tag as true, removes the reserve header view from its list and
 * refreshes the reserve adapter so the rows redraw without the header.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.DB.SPHelper;

class DismissHeaderClickListener implements View.OnClickListener {
    final CloudFragment fragment;
    DismissHeaderClickListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onClick(View v) {
        SPHelper.getInstance().setBoolean("reserve_header_show_tag", true);
        fragment.reserveListView.removeHeaderView(fragment.reserveHeaderView);
        fragment.reserveAdapter.notifyDataSetChanged();
    }
}
