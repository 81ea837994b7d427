package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.idea.bean.BaseIdea;

/**
 * A row of the idea list: one's own idea opens in the editor, another's on its page.
 */
class IdeaRowClickListener implements View.OnClickListener {
    final BookBrowserFragment.IdeaListAdapter adapter;
    final BaseIdea idea;
    final int position;

    IdeaRowClickListener(BookBrowserFragment.IdeaListAdapter adapter, BaseIdea idea, int position) {
        this.adapter = adapter;
        this.idea = idea;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showIdeaDetail(idea, position);
    }
}
