package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Scrolling the idea list to its end asks for the next page, once at a time.
 */
class IdeaScrollListener implements AbsListView.OnScrollListener {
    final BookBrowserFragment fragment;
    final ListView list;
    final View footer;
    final TextView tip;
    final boolean fromHighLight;
    final int startPos;
    final int endPos;
    final int chapId;
    final StringBuilder cloudPara;
    final boolean isDownWindow;

    IdeaScrollListener(BookBrowserFragment fragment, ListView list, View footer, TextView tip, boolean fromHighLight,
                       int startPos, int endPos, int chapId, StringBuilder cloudPara, boolean isDownWindow) {
        this.fragment = fragment;
        this.list = list;
        this.footer = footer;
        this.tip = tip;
        this.fromHighLight = fromHighLight;
        this.startPos = startPos;
        this.endPos = endPos;
        this.chapId = chapId;
        this.cloudPara = cloudPara;
        this.isDownWindow = isDownWindow;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !fragment.ideaListLoading
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            fragment.loadIdeaList(list, tip, fromHighLight, chapId, startPos, endPos, cloudPara.toString(),
                    com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig().isNightMode(), footer);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
