package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.idea.bean.BaseIdea;

import java.util.ArrayList;

/**
 * "Write an idea" under the idea list: the list closes and the idea editor opens on the same
 * paragraph.
 */
class WriteIdeaClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final ArrayList<BaseIdea> ideas;
    final boolean fromHighLight;
    final String tip;
    final int startPos;
    final int chapId;

    WriteIdeaClickListener(BookBrowserFragment fragment, ArrayList<BaseIdea> ideas, boolean fromHighLight, String tip,
                           int startPos, int chapId) {
        this.fragment = fragment;
        this.ideas = ideas;
        this.fromHighLight = fromHighLight;
        this.tip = tip;
        this.startPos = startPos;
        this.chapId = chapId;
    }

    @Override
    public void onClick(View v) {
        fragment.mControl.dissmiss(900000002);
        fragment.showIdeaWindow(ideas, fromHighLight, tip, startPos, chapId);
    }
}
