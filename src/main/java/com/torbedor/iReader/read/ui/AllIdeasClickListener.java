package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.idea.bean.BaseIdea;

import java.util.ArrayList;

/**
 * "All ideas" under the idea list: the list closes and the ideas of the paragraph open in the
 * idea editor's list.
 */
class AllIdeasClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final boolean fromHighLight;
    final int chapId;
    final int startPos;
    final ArrayList<BaseIdea> ideas;
    final int endPos;

    AllIdeasClickListener(BookBrowserFragment fragment, boolean fromHighLight, int chapId, int startPos,
                          ArrayList<BaseIdea> ideas, int endPos) {
        this.fragment = fragment;
        this.fromHighLight = fromHighLight;
        this.chapId = chapId;
        this.startPos = startPos;
        this.ideas = ideas;
        this.endPos = endPos;
    }

    @Override
    public void onClick(View v) {
        fragment.mControl.dissmiss(900000002);
        fragment.showIdeaWindow(ideas, fromHighLight, "", startPos, fromHighLight ? 1 : 0);
    }
}
