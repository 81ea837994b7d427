/*
 * Switches the activity from its cloud book list to the search frame. It then requests the soft
 * keyboard for the frame's search input so typing can begin right away.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.torbedor.iReader.tools.UiUtil;

/**
 * 从搜索框中加书
 */
class ShowSearchClickListener implements View.OnClickListener {
    final ActivityBookListAddBook activity;

    ShowSearchClickListener(ActivityBookListAddBook activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchFrame.setVisibility(View.VISIBLE);
        activity.cloudView.setVisibility(View.GONE);
        UiUtil.requestVirtualKeyboard(activity, activity.searchFrame.getSearchInput());
    }
}
