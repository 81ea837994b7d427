package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The tip over the idea list ("tap to load more"): the next page of ideas is asked for.
 */
class IdeaTipClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final TextView tip;
    final ListView list;
    final boolean fromHighLight;
    final int startPos;
    final int endPos;
    final int chapId;
    final StringBuilder cloudPara;
    final boolean isDownWindow;
    final View footer;

    IdeaTipClickListener(BookBrowserFragment fragment, TextView tip, ListView list, boolean fromHighLight, int startPos,
                         int endPos, int chapId, StringBuilder cloudPara, boolean isDownWindow, View footer) {
        this.fragment = fragment;
        this.tip = tip;
        this.list = list;
        this.fromHighLight = fromHighLight;
        this.startPos = startPos;
        this.endPos = endPos;
        this.chapId = chapId;
        this.cloudPara = cloudPara;
        this.isDownWindow = isDownWindow;
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        tip.setEnabled(false);
        fragment.loadIdeaList(list, tip, fromHighLight, chapId, startPos, endPos, cloudPara.toString(),
                com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig().isNightMode(), footer);
    }
}
